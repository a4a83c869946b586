package com.mob.tools.utils;

import android.content.Context;

/** Stand-in for Mob's resource helper (part of ShareSDK's MobTools, not served): the screen's size. */
public class ResHelper {

    public static int getScreenHeight(Context context) {
        return context.getResources().getDisplayMetrics().heightPixels;
    }
}
