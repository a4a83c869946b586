package com.mob;

import android.content.Context;

/**
 * Stand-in for Mob's MobSDK (the start of ShareSDK; not served): it keeps the application context
 * that the ShareSDK stand-in (cn.sharesdk.framework.Platform) keeps its signed-in accounts with.
 * Until init is called, shares and sign-ins answer with an error, as the SDK does before the
 * privacy policy is granted.
 */
public class MobSDK {

    private static Context context;

    public static void init(Context context) {
        MobSDK.context = context.getApplicationContext();
    }

    public static Context getContext() {
        return context;
    }
}
