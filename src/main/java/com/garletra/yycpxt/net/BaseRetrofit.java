/*
 * Shared Gson for request JSON here and for reply parsing in BaseApplication.
 */
package com.garletra.yycpxt.net;

import com.google.gson.Gson;

public class BaseRetrofit {
    public static final Gson gson = new Gson();

    /**
     * 请求数据对象转为json
     */
    public static String getInputString(Object object) {
        return gson.toJson(object);
    }
}
