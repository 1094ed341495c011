/*
 * Reports whether external storage is currently mounted by comparing Android's reported storage
 * state.
 */
package com.miridex.function.utils;

import android.os.Environment;

public class FileUtils {
    public static boolean hasSdcard() {
        String state = Environment.getExternalStorageState();
        return state.equals(Environment.MEDIA_MOUNTED);
    }
}
