/*
 * Stores and reads the saved cars as one JSON string under a fixed key in the module's private
 * preferences.
 */
package com.pelnelix.ventures.violation.inquiry.utils;

import android.content.Context;

/**
 * The violation inquiry's stored cars (a JSON array of CarBean).
 */
public class TMVISharePUtil {

    private static final String SP_NAME = "tm_violation_inquiry";
    private static final String KEY_CARS = "cars";

    public static String getTMCars(Context context) {
        // Gives "" when nothing has been saved yet; ViolationInquiryFragment treats that as an
        // empty array.
        return context.getSharedPreferences(SP_NAME, Context.MODE_PRIVATE).getString(KEY_CARS, "");
    }

    public static void saveTMCars(Context context, String cars) {
        // apply writes in the background, so the call returns before the value reaches disk.
        context.getSharedPreferences(SP_NAME, Context.MODE_PRIVATE).edit().putString(KEY_CARS, cars).apply();
    }
}
