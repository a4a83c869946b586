/*
 * One static helper that reads the height of the platform's status bar from its dimension
 * resource.
 */
package com.quavovik.tm_own_find.utils;

import android.content.Context;

/**
 * Screen helpers of the find module.
 */
public class FindUtil {

    /** The status bar's height in pixels, 0 without a context. */
    public static int getStatusHeight(Context context) {
        if (context == null) {
            return 0;
        }
        int id = context.getResources().getIdentifier("status_bar_height", "dimen", "android");
        // getIdentifier returns 0 when the resource isn't found, so on such a device the height
        // falls back to 0.
        return id > 0 ? context.getResources().getDimensionPixelSize(id) : 0;
    }
}
