/*
 * Reads and writes strings in one private preferences file named by SharedFields.SAVE_NAME.
 */
package com.garletra.yycpxt.utils;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * 存取本地数据，保存在名为SharedFieds.SAVE_NAME的文件中
 */
public class SharedPreferencesUtil {

    private static SharedPreferences getShared(Context context) {
        return context.getSharedPreferences(SharedFields.SAVE_NAME, Context.MODE_PRIVATE);
    }

    public static void saveData(Context context, String key, String data) {
        // apply writes to disk in the background, while the new value is readable at once.
        getShared(context).edit().putString(key, data).apply();
    }

    public static String get(Context context, String key, String defaultData) {
        // Returns defaultData when the key was never saved.
        return getShared(context).getString(key, defaultData);
    }
}
