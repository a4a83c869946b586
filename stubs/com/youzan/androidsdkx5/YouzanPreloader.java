package com.youzan.androidsdkx5;

import android.content.Context;
import android.util.Log;

/**
 * Stand-in for the Youzan SDK's page preloader (a shop service, not served): nothing is loaded.
 */
public class YouzanPreloader {

    public static void preloadHtml(Context context, String url) {
        Log.i("YouzanPreloader", "preload " + url);
    }
}
