/*
 * Converts dp to pixels by the screen density and rounds to the nearest pixel, so 10 dp at density
 * 2.75 gives 27.5 and then 28.
 */
package com.pelnelix.ventures.usercenter.utils;

import android.content.Context;

public class DisplayUtil {

    public static int dip2px(Context context, float dip) {
        return Math.round(dip * context.getResources().getDisplayMetrics().density);
    }
}
