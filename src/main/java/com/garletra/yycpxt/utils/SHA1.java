/*
 * SHA-1 of a string's UTF-8 bytes as 40 lowercase hex digits.
 */
package com.garletra.yycpxt.utils;

import java.nio.charset.Charset;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;

public class SHA1 {

    /**
     * @return UTF-8 内容的 SHA-1，小写十六进制
     */
    public static String encode(String content) {
        try {
            byte[] digest = MessageDigest.getInstance("SHA-1").digest(content.getBytes(Charset.forName("UTF-8")));
            StringBuilder builder = new StringBuilder();
            for (byte b : digest) {
                // Masking turns a negative byte into 0..255 so it prints as two digits; byte -1
                // becomes ff and byte 10 becomes 0a.
                builder.append(String.format("%02x", b & 0xff));
            }
            return builder.toString();
        } catch (NoSuchAlgorithmException e) {
            // Rethrown unchecked so callers need no try block.
            throw new IllegalStateException(e);
        }
    }
}
