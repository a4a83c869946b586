package com.heytap.msp.push;

import android.util.Log;

/**
 * Stand-in for OPPO's push SDK (HeytapPushManager; no registry serves it): there is no OPPO push
 * service here; pausing and resuming are only logged.
 */
public class HeytapPushManager {

    public static void resumePush() {
        Log.i("HeytapPush", "resumePush (no OPPO push service here)");
    }

    public static void pausePush() {
        Log.i("HeytapPush", "pausePush (no OPPO push service here)");
    }
}
