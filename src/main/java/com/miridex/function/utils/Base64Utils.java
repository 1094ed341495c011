/*
 * UTF-8 both ways, so decoding an encoded string returns the same text.
 */
package com.miridex.function.utils;

import android.util.Base64;

import java.nio.charset.Charset;

/**
 * UTF-8 文本与 Base64 互转
 */
public class Base64Utils {
    private static final Charset UTF_8 = Charset.forName("UTF-8");

    public static String getBase64(String text) {
        // NO_WRAP leaves out line breaks, so the result fits on one line.
        return Base64.encodeToString(text.getBytes(UTF_8), Base64.NO_WRAP);
    }

    public static String getFromBase64(String base64) {
        return new String(Base64.decode(base64, Base64.NO_WRAP), UTF_8);
    }
}
