package com.huawei.hms.push;

import android.content.Context;
import android.util.Log;

/**
 * Stand-in for Huawei's push kit (HmsMessaging; no registry serves it): there is no Huawei push
 * service here; turning push on and off is only logged.
 */
public class HmsMessaging {

    private static final HmsMessaging INSTANCE = new HmsMessaging();

    public static HmsMessaging getInstance(Context context) {
        return INSTANCE;
    }

    public void turnOnPush() {
        Log.i("HmsMessaging", "turnOnPush (no Huawei push service here)");
    }

    public void turnOffPush() {
        Log.i("HmsMessaging", "turnOffPush (no Huawei push service here)");
    }
}
