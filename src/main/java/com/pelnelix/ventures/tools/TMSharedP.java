/*
 * Reads and writes single values in a private SharedPreferences file chosen by name on every call.
 * Each accessor opens the file through sp, and each put commits one key on its own editor.
 */
package com.pelnelix.ventures.tools;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * Values in a named SharedPreferences file.
 */
public class TMSharedP {

    private static SharedPreferences sp(Context context, String spName) {
        return context.getSharedPreferences(spName, Context.MODE_PRIVATE);
    }

    public static int getInt(Context context, String spName, String key) {
        // A missing key reads as 0, so a stored 0 and an absent key look the same.
        return sp(context, spName).getInt(key, 0);
    }

    public static void putInt(Context context, String spName, String key, int value) {
        // apply updates the in-memory copy at once and writes to disk in the background, so a get
        // right after sees the new value.
        sp(context, spName).edit().putInt(key, value).apply();
    }

    public static void putString(Context context, String spName, String key, String value) {
        sp(context, spName).edit().putString(key, value).apply();
    }

    public static String getString(Context context, String spName, String key) {
        // A missing key reads as an empty string.
        return sp(context, spName).getString(key, "");
    }

    public static long getLong(Context context, String spName, String key, long defValue) {
        return sp(context, spName).getLong(key, defValue);
    }

    public static void putLong(Context context, String spName, String key, long value) {
        sp(context, spName).edit().putLong(key, value).apply();
    }

    public static boolean getBoolean(Context context, String spName, String key, boolean fallback) {
        return sp(context, spName).getBoolean(key, fallback);
    }
}
