/*
 * Tells the device maker by comparing fixed lowercase names, ignoring case, against
 * Build.MANUFACTURER and Build.BRAND. Each isX method passes its group of names to the one shared
 * matcher.
 */
package com.pelnelix.ventures.usercenter.utils;

import android.os.Build;

/**
 * The phone's maker, which decides whose push service the push switch talks to.
 */
public class AndroidUtil {

    private static boolean madeBy(String... names) {
        for (String name : names) {
            // A match on either field counts. For example, a BRAND of "Redmi" makes isXiaomi true
            // whatever the manufacturer field says.
            if (name.equalsIgnoreCase(Build.MANUFACTURER) || name.equalsIgnoreCase(Build.BRAND)) return true;
        }
        return false;
    }

    public static boolean isVivo() {
        return madeBy("vivo");
    }

    public static boolean isOppo() {
        return madeBy("oppo", "realme", "oneplus");
    }

    public static boolean isHuawei() {
        return madeBy("huawei", "honor");
    }

    public static boolean isXiaomi() {
        return madeBy("xiaomi", "redmi");
    }

    public static boolean isMeizu() {
        return madeBy("meizu");
    }
}
