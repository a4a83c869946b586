/*
 * Both calls always answer 101 on the main looper without reaching any push service, unlike vivo's
 * client.
 */
package com.vivo.push;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

/**
 * Stand-in for vivo's push SDK (no registry serves it): there is no vivo push service here, so
 * turning push on or off answers 101 (the service is missing) on the main looper.
 */
public class PushClient {

    /** The answer when the device has no vivo push service. */
    public static final int STATE_NO_SERVICE = 101;

    private static final PushClient INSTANCE = new PushClient();

    public static PushClient getInstance(Context context) {
        return INSTANCE;
    }

    public void turnOnPush(IPushActionListener listener) {
        new Handler(Looper.getMainLooper()).post(() -> listener.onStateChanged(STATE_NO_SERVICE));
    }

    public void turnOffPush(IPushActionListener listener) {
        new Handler(Looper.getMainLooper()).post(() -> listener.onStateChanged(STATE_NO_SERVICE));
    }
}
