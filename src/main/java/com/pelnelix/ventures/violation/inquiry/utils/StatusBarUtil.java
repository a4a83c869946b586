/*
 * Passes the translucent status bar request straight on to TMStatusBarUtil.
 */
package com.pelnelix.ventures.violation.inquiry.utils;

import android.app.Activity;

import com.pelnelix.ventures.tools.TMStatusBarUtil;

/**
 * The violation inquiry's status bar: the app's own.
 */
public class StatusBarUtil {

    public static void translucentStatusBar(Activity activity, boolean translucent) {
        TMStatusBarUtil.translucentStatusBar(activity, translucent);
    }
}
