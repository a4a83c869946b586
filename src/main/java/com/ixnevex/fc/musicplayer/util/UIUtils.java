/*
 * Static helpers that read the context's display metrics, or walk a context's wrapper chain.
 */
package com.ixnevex.fc.musicplayer.util;

import android.app.Activity;
import android.content.Context;
import android.content.ContextWrapper;
import android.util.DisplayMetrics;

/**
 * Screen sizes and the activity behind a view's context.
 */
public class UIUtils {

    public static int dp2px(Context context, float dp) {
        // Rounds to the nearest pixel: at density 2.75, 10 dp gives 27.5 + 0.5 = 28 px.
        return (int) (dp * context.getResources().getDisplayMetrics().density + 0.5f);
    }

    public static int getScreenLongSideLength(Context context) {
        DisplayMetrics dm = context.getResources().getDisplayMetrics();
        // Does not depend on orientation: a 1080 x 2340 screen gives 2340 whichever way it is
        // held.
        return Math.max(dm.widthPixels, dm.heightPixels);
    }

    public static int getScreenShortSideLength(Context context) {
        // The same 1080 x 2340 screen gives 1080.
        DisplayMetrics dm = context.getResources().getDisplayMetrics();
        return Math.min(dm.widthPixels, dm.heightPixels);
    }

    /** The activity a context is, or wraps; null when there is none. */
    public static Activity scanForActivity(Context context) {
        // Unwraps base contexts one at a time. It stops with null at the first context that is
        // neither an Activity nor a wrapper.
        while (context instanceof ContextWrapper) {
            if (context instanceof Activity) return (Activity) context;
            context = ((ContextWrapper) context).getBaseContext();
        }
        return null;
    }
}
