/*
 * Lists the runtime permissions the weather screen may ask for. The order is part of the contract:
 * inserting or removing an entry shifts every later request code and explanation.
 */
package com.pelnelix.ventures.tm_weather.utils;

import android.Manifest;

/**
 * The permissions the weather screen may ask for; an index is also the request code and the place
 * of its explanation in R.array.permissions.
 */
public class PermissionUtils {

    public static final String[] requestPermissions = {
            Manifest.permission.RECORD_AUDIO,
            Manifest.permission.GET_ACCOUNTS,
            Manifest.permission.READ_PHONE_STATE,
            Manifest.permission.CALL_PHONE,
            Manifest.permission.CAMERA,
            Manifest.permission.ACCESS_FINE_LOCATION,
            Manifest.permission.ACCESS_COARSE_LOCATION,
            Manifest.permission.READ_EXTERNAL_STORAGE,
            Manifest.permission.WRITE_EXTERNAL_STORAGE
    };
}
