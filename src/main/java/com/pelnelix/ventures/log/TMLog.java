/*
 * Wraps android.util.Log behind a static debug switch that starts off, so nothing is written until
 * setDebug(true) is called.
 */
package com.pelnelix.ventures.log;

import android.util.Log;

/**
 * Logging that only writes while debug is on.
 */
public class TMLog {

    private static boolean debug = false;

    public static void setDebug(boolean isDebug) {
        debug = isDebug;
    }

    public static void i(String tag, String msg) {
        // String.valueOf turns a null message into the text "null" before it reaches Log.
        if (debug) Log.i(tag, String.valueOf(msg));
    }

    public static void d(String tag, String msg) {
        if (debug) Log.d(tag, String.valueOf(msg));
    }

    public static void e(String tag, String msg) {
        if (debug) Log.e(tag, String.valueOf(msg));
    }
}
