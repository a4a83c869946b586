/*
 * Sets up an activity's window so content lays out behind the status bar, and can also make the
 * bar's background transparent.
 */
package com.quavovik.tm_new_time.util;

import android.app.Activity;
import android.graphics.Color;
import android.view.View;
import android.view.WindowManager;

/**
 * Status bar helpers.
 */
public class StatusBarUtilA {

    /** Lets the page draw under a transparent status bar; hideStatusBarBackground clears its colour. */
    public static void translucentStatusBar(Activity activity, boolean hideStatusBarBackground) {
        // A null activity is ignored.
        if (activity == null) return;
        // Clears the translucent flag, which would otherwise override the colour set below.
        activity.getWindow().clearFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
        // The window must draw the system bar backgrounds itself for setStatusBarColor to take
        // effect.
        activity.getWindow().addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
        if (hideStatusBarBackground) activity.getWindow().setStatusBarColor(Color.TRANSPARENT);
        View decor = activity.getWindow().getDecorView();
        // Adds to the existing flags instead of replacing them; LAYOUT_FULLSCREEN puts content
        // under the status bar, and LAYOUT_STABLE keeps the insets steady as bars show and hide.
        decor.setSystemUiVisibility(decor.getSystemUiVisibility() | View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN | View.SYSTEM_UI_FLAG_LAYOUT_STABLE);
    }
}
