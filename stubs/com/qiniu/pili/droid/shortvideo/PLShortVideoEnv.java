package com.qiniu.pili.droid.shortvideo;

import android.content.Context;

/**
 * Stand-in for Qiniu's PLDroidShortVideo environment (a device recording SDK, not served): init
 * only keeps the context; the recorder (PLShortVideoRecorder) has no camera or encoder here.
 */
public class PLShortVideoEnv {

    private static Context context;

    public static void init(Context appContext) {
        context = appContext.getApplicationContext();
    }

    public static boolean isInitialized() {
        return context != null;
    }
}
