/*
 * MD5 of a string's UTF-8 bytes as uppercase hex, 16 bytes giving 32 characters.
 */
package com.miridex.function.utils;

import java.nio.charset.Charset;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;

public class MD5Util {

    /**
     * @return UTF-8 内容的 MD5，32位大写十六进制
     */
    public static String MD5ToBig32(String content) {
        try {
            byte[] digest = MessageDigest.getInstance("MD5").digest(content.getBytes(Charset.forName("UTF-8")));
            StringBuilder builder = new StringBuilder();
            for (byte b : digest) {
                // %02X with the 0xff mask prints each byte as two uppercase digits; byte -1
                // becomes FF.
                builder.append(String.format("%02X", b & 0xff));
            }
            return builder.toString();
        } catch (NoSuchAlgorithmException e) {
            // Rethrown unchecked so callers need no try block.
            throw new IllegalStateException(e);
        }
    }
}
