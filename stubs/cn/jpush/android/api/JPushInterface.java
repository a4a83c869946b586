package cn.jpush.android.api;

import android.content.Context;
import android.util.Log;

/**
 * Stand-in for JPush (a push service, not served): nothing is sent; it only logs the report.
 */
public class JPushInterface {

    public static void reportNotificationOpened(Context context, String msgId, byte whichPushSDK) {
        Log.i("JPushInterface", "notification opened " + msgId + " via " + whichPushSDK);
    }
}
