/*
 * Helpers that write everything at error level.
 */
package com.miridex.function.utils;

import android.util.Log;

import com.google.gson.Gson;

/**
 * 日志输出
 */
public class LogUtils {
    private static final String TAG = "LogUtils";

    public static void toE(String tag, String msg) {
        Log.e(tag, msg);
    }

    /**
     * 输出对象的json，或原样输出json文本
     */
    public static void toJsonFormat(String tag, Object object) {
        // A String is logged as is, because passing it through Gson would add quotes and escapes.
        Log.e(tag, object instanceof String ? (String) object : new Gson().toJson(object));
    }

    public static void toJsonFormat(Object object) {
        toJsonFormat(TAG, object);
    }

    public static void toNetError(Throwable e) {
        // Logs under the NetError tag with the full stack trace.
        Log.e("NetError", String.valueOf(e), e);
    }

    public static void toELogger(Throwable e) {
        Log.e(TAG, String.valueOf(e), e);
    }
}
