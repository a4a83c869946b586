package com.youzan.androidsdk;

import android.content.Context;
import android.util.Log;

/**
 * Stand-in for the Youzan shop SDK (a shop service, not served): it only notes the client id the
 * app starts it with.
 */
public class YouzanSDK {

    public static void init(Context context, String clientId, Object adapter) {
        Log.i("YouzanSDK", "init " + clientId);
    }
}
