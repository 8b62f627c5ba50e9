/*
 * Reads and writes strings in the app's default SharedPreferences; a missing key reads as null,
 * and apply updates memory at once and writes to disk in the background.
 */
package com.talvedex.ring.utils;

import android.content.Context;
import android.preference.PreferenceManager;

/**
 * 本地保存
 */
public class PreferenceUtils {

    public static String getPrefString(Context context, String key) {
        return PreferenceManager.getDefaultSharedPreferences(context).getString(key, null);
    }

    /**
     * @param value 为null时删除该key
     */
    public static void setPrefString(Context context, String key, String value) {
        PreferenceManager.getDefaultSharedPreferences(context).edit().putString(key, value).apply();
    }
}
