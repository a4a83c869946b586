/*
 * Reads screen width and converts dp to pixels from the context's display metrics.
 */
package com.tm.zl01xsq_yrpwrmodule.utils;

import android.content.Context;

/**
 * Screen sizes.
 */
public class ScreenUtil {

    public static int getScreenWidth(Context context) {
        return context.getResources().getDisplayMetrics().widthPixels;
    }

    /**
     * Adding 0.5 before the int cast rounds positive values to the nearest pixel: 10dp at density
     * 2.75 gives 27.5 + 0.5, which becomes 28.
     */
    public static int dip2px(Context context, float dp) {
        return (int) (dp * context.getResources().getDisplayMetrics().density + 0.5f);
    }
}
