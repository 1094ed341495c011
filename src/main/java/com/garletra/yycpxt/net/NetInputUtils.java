/*
 * Builds the common parameter map for a gateway call. It fills the fixed fields and the caller's
 * method, timestamp, token and business JSON, then appends a signature that SignUtils computes
 * from those entries.
 */
package com.garletra.yycpxt.net;

import com.garletra.yycpxt.utils.SignUtils;

import java.util.LinkedHashMap;
import java.util.Map;

/**
 * 网络请求用工具类
 * <p>
 */

public class NetInputUtils {
    /**
     * 获取接口输入的公共检验字段以及除公共校验字段以外的其他数据并通过SignUtils生成签名
     *
     * @param method         需要传入的方法类型参数值请以类UrlFields中的常量内选择
     * @param timestamp      当前时间
     * @param app_auth_token AuthToken
     * @param biz_content    去除公共校验字段以外的其他数据/无字段内容请新建一个空json传入此处
     * @return 加入签名以后的map
     */
    public static Map<String, String> getInputMap(String method, String timestamp, String app_auth_token, String biz_content) {
        // LinkedHashMap keeps insertion order, so SignUtils and the form body see the fields in
        // exactly the order they are put here.
        Map<String, String> map = new LinkedHashMap<String, String>();
        map.put(NetFields.app_id, "app_id");
        map.put(NetFields.method, method);
        map.put(NetFields.format, "");
        map.put(NetFields.charset, UrlFields.CHARSET);
        map.put(NetFields.sign_type, "SHA1");
        map.put(NetFields.timestamp, timestamp);
        map.put(NetFields.version, UrlFields.VERSION);
        map.put(NetFields.app_auth_token, app_auth_token);
        map.put(NetFields.biz_content, biz_content);
        // The sign entry does not exist yet when SignUtils reads the map, so the returned value is
        // computed without a sign field present.
        String mysign = SignUtils.getSign(map);
        map.put(NetFields.sign, mysign);
        return map;
    }
}
