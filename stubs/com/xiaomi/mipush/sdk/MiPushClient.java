/*
 * Both calls only log here, where Xiaomi's client turns push on or off.
 */
package com.xiaomi.mipush.sdk;

import android.content.Context;
import android.util.Log;

/**
 * Stand-in for Xiaomi's push SDK (MiPushClient; no registry serves it): there is no Xiaomi push
 * service here; enabling and disabling are only logged.
 */
public class MiPushClient {

    public static void enablePush(Context context) {
        Log.i("MiPush", "enablePush (no Xiaomi push service here)");
    }

    public static void disablePush(Context context) {
        Log.i("MiPush", "disablePush (no Xiaomi push service here)");
    }
}
