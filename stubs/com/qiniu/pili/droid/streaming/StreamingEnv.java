package com.qiniu.pili.droid.streaming;

import android.content.Context;

/**
 * Stand-in for Qiniu's PLDroidMediaStreaming environment (a device streaming SDK, not served): init
 * only keeps the context; there is no camera or encoder here.
 */
public class StreamingEnv {

    private static Context context;

    public static void init(Context appContext) {
        context = appContext.getApplicationContext();
    }

    public static boolean isInitialized() {
        return context != null;
    }
}
