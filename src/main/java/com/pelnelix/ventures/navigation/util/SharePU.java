/*
 * Writes one string with apply, so the disk write happens in the background; the value parameter
 * comes before the key.
 */
package com.pelnelix.ventures.navigation.util;

import android.content.Context;

/**
 * A string stored under a key in a SharedPreferences file of its own.
 */
public class SharePU {

    public static void putString(Context context, String value, String key, String spName) {
        context.getSharedPreferences(spName, Context.MODE_PRIVATE).edit().putString(key, value).apply();
    }
}
