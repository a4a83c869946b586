/*
 * Static helpers that turn a colour string into an Android colour int and a dp length into pixels.
 */
package com.quavovik.tm_own_find.utils;

import android.content.Context;
import android.graphics.Color;
import android.text.TextUtils;

/**
 * Colour and size helpers of the find module.
 */
public class CommonUtil {

    /** A colour as "#RRGGBB", "RRGGBB" or "#AARRGGBB"; an empty or unreadable one is transparent. */
    public static int transferColor(String color) {
        if (TextUtils.isEmpty(color)) {
            return Color.TRANSPARENT;
        }
        try {
            // A missing '#' is added first, so "FF0000" is read as "#FF0000"; text that parseColor
            // rejects throws IllegalArgumentException and falls through to the catch below.
            return Color.parseColor(color.startsWith("#") ? color : "#" + color);
        } catch (IllegalArgumentException e) {
            return Color.TRANSPARENT;
        }
    }

    public static int dip2px(Context context, float dp) {
        // Adding 0.5 before the cast rounds to the nearest pixel: 10dp at density 2.75 gives 27.5
        // + 0.5 = 28px, where plain truncation would give 27.
        return (int) (dp * context.getResources().getDisplayMetrics().density + 0.5f);
    }
}
