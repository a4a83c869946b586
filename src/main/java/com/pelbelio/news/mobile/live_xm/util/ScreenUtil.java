/*
 * Reads the screen's height in pixels from the context's display metrics.
 */
package com.pelbelio.news.mobile.live_xm.util;

import android.content.Context;

public class ScreenUtil {

    public static int getScreenHeight(Context context) {
        return context.getResources().getDisplayMetrics().heightPixels;
    }
}
