/*
 * Forwards the OCR screens' status bar setting unchanged to the app-wide TMStatusBarUtil.
 */
package com.pelnelix.ventures.tm_ocr.utils;

import android.app.Activity;

import com.pelnelix.ventures.tools.TMStatusBarUtil;

/**
 * The OCR screens' status bar: the app's own.
 */
public class ToolUtil {

    public static void translucentStatusBar(Activity activity, boolean translucent) {
        TMStatusBarUtil.translucentStatusBar(activity, translucent);
    }
}
