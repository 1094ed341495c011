/*
 * Holds the form field names used as keys when gateway requests are built, and the message that
 * replies carry on success. NetInputUtils writes these keys, and DataDisposeService compares reply
 * messages with SUCCESS.
 */
package com.garletra.yycpxt.net;

/**
 * 接口请求用的字段名
 * <p>
 */

public class NetFields {
    /**
     * 请求接口的公共关键字段
     */
    public static final String app_id = "app_id";
    public static final String method = "method";
    public static final String format = "format";
    public static final String charset = "charset";
    public static final String sign_type = "sign_type";
    /**
     * This key is written last, after the other fields have been signed.
     */
    public static final String sign = "sign";
    public static final String timestamp = "timestamp";
    public static final String version = "version";
    public static final String app_auth_token = "app_auth_token";
    public static final String biz_content = "biz_content";

    /**
     * 请求接口后获取到成功的关键字段
     */
    public static final String SUCCESS = "SUCCESS";
}
