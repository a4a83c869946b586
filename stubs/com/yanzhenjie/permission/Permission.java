/*
 * Only two groups here; AndPermission's own class has more.
 */
package com.yanzhenjie.permission;

/**
 * Stand-in for AndPermission's permission groups (the library isn't served): the groups the app
 * asks for.
 */
public final class Permission {

    public static final String[] STORAGE = {
            "android.permission.READ_EXTERNAL_STORAGE",
            "android.permission.WRITE_EXTERNAL_STORAGE"};

    public static final String[] LOCATION = {
            "android.permission.ACCESS_FINE_LOCATION",
            "android.permission.ACCESS_COARSE_LOCATION"};

    private Permission() {
    }
}
