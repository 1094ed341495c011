/*
 * Holds the connection config (server address, token, app auth token) and persists it in
 * SharedPreferences as Base64-wrapped JSON under SharedFields.CONFIG. saveConfigBean serializes
 * with BaseRetrofit.getInputString and encodes the result. getConfigBean decodes it and parses
 * with BaseRetrofit.gson, so the two must stay symmetric. isSaved then tells whether a loaded
 * config holds enough to log in.
 */
package com.garletra.yycpxt.bean;

import android.content.Context;
import android.text.TextUtils;

import com.miridex.function.utils.LogUtils;
import com.miridex.function.utils.Base64Utils;
import com.garletra.yycpxt.net.BaseRetrofit;
import com.garletra.yycpxt.utils.SharedFields;
import com.garletra.yycpxt.utils.SharedPreferencesUtil;

public class ConfigBean {


    private String ip;
    private String token;
    private String appAuthToken;


    public String getToken() {
        return token;
    }

    public void setToken(String token) {
        this.token = token;
    }

    public static ConfigBean getConfigBean(Context context){
        // STRING_ERROR is the default returned for a missing key, which marks a config that was
        // never saved.
        String configBeanTemp = SharedPreferencesUtil.get(context, SharedFields.CONFIG,SharedFields.STRING_ERROR);
        ConfigBean configBean = null;
        // Both the missing-key default and the empty string stored for a null config end with a
        // null result, so callers must null-check.
        if (!TextUtils.isEmpty(configBeanTemp) && !configBeanTemp.equals(SharedFields.STRING_ERROR)){
            configBeanTemp = Base64Utils.getFromBase64(configBeanTemp);
            LogUtils.toJsonFormat("ConfigBean",configBeanTemp);
            configBean = BaseRetrofit.gson.fromJson(configBeanTemp,ConfigBean.class);
        }
        return configBean;
    }

    public static void saveConfigBean(Context context,ConfigBean configBean){
        String configBeanTemp = configBean==null?"":Base64Utils.getBase64(BaseRetrofit.getInputString(configBean));
        SharedPreferencesUtil.saveData(context,SharedFields.CONFIG,configBeanTemp);
    }

    /**
     * True when the config can log in: an address, and a token or an app auth code.
     */
    public boolean isSaved(){
        // For example, ip set, token empty and appAuthToken set gives true; an empty ip gives
        // false whatever the tokens hold.
        return !TextUtils.isEmpty(ip)&&(!TextUtils.isEmpty(token)||!TextUtils.isEmpty(appAuthToken));
    }

    public String getIp() {
        return ip;
    }

    public void setIp(String ip) {
        this.ip = ip;
    }

    public String getAppAuthToken() {
        return appAuthToken;
    }

    public void setAppAuthToken(String appAuthToken) {
        this.appAuthToken = appAuthToken;
    }

}
