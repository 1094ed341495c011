/*
 * Builds a request signature from the map's key=value pairs plus UrlFields.Auth_token, passes it
 * to SHA1.encode, then logs and returns the result.
 */
package com.garletra.yycpxt.utils;

import com.miridex.function.utils.LogUtils;
import com.garletra.yycpxt.net.UrlFields;

import java.util.Map;

public class SignUtils {
    public static String getSign(Map<String,String> sign){
        String back = "";
        // Pairs are joined with no separator, in the map's iteration order. A map without a fixed
        // order can give different signatures for the same entries.
        for (String key:sign.keySet()){
            String v = sign.get(key);
            back = back + key + "=" + v;
        }

        back = back+ UrlFields.Auth_token;

        String sha1 = SHA1.encode(back);
        LogUtils.toE("SignUtils","encode:"+sha1);
        return sha1;
    }
}
