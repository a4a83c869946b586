package com.meizu.cloud.pushsdk;

import android.content.Context;
import android.util.Log;

/**
 * Stand-in for Meizu's push SDK (no registry serves it): there is no Meizu push service here;
 * registering is only logged.
 */
public class PushManager {

    public static void register(Context context) {
        Log.i("MeizuPush", "register (no Meizu push service here)");
    }

    public static void unRegister(Context context) {
        Log.i("MeizuPush", "unRegister (no Meizu push service here)");
    }
}
