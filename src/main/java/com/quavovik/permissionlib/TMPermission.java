/*
 * A single shared instance that answers permission checks by delegating to AndPermission.
 */
package com.quavovik.permissionlib;

import android.content.Context;

import com.yanzhenjie.permission.AndPermission;

/**
 * Whether the app holds a permission.
 */
public class TMPermission {

    /**
     * Created when the class loads, so getInstance always returns this one object.
     */
    private static final TMPermission INSTANCE = new TMPermission();

    public static TMPermission getInstance() {
        return INSTANCE;
    }

    public boolean hasPermission(Context context, String permission) {
        return AndPermission.hasPermission(context, permission);
    }
}
