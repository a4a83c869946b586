/*
 * Shows a short toast without a caller-supplied context by looking up the running Application
 * through reflection on ActivityThread.currentApplication. If the lookup throws, the stack trace
 * is printed and the toast is skipped.
 */
package com.pelbelio.news.mobile.base.util;

import android.annotation.SuppressLint;
import android.app.Application;
import android.widget.Toast;

/**
 * A short toast from anywhere, on the application's context.
 */
public class ToastUtil {

    public static void showToast(String msg) {
        Application app = application();
        if (app != null) {
            Toast.makeText(app, msg, Toast.LENGTH_SHORT).show();
        }
    }

    /** The running application (the platform's current one). */
    @SuppressLint("PrivateApi")
    private static Application application() {
        try {
            return (Application) Class.forName("android.app.ActivityThread")
                    .getMethod("currentApplication").invoke(null);
        } catch (Exception e) {
            e.printStackTrace();
            return null;
        }
    }
}
