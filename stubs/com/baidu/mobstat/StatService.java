package com.baidu.mobstat;

import android.content.Context;
import android.util.Log;

/**
 * Stand-in for Baidu Mobile Statistics (an analytics service, not served): it records nothing
 * anywhere and only logs what the app would report.
 */
public class StatService {

    private static final String TAG = "StatService";

    public static void autoTrace(Context context) {
        Log.i(TAG, "autoTrace " + context.getPackageName());
    }

    public static void onEvent(Context context, String eventId, String label) {
        Log.i(TAG, "onEvent " + eventId + " " + label);
    }
}
