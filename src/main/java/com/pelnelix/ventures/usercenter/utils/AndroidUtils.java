/*
 * Asks NotificationManagerCompat whether notifications are turned on for the given context's app.
 */
package com.pelnelix.ventures.usercenter.utils;

import android.content.Context;

import androidx.core.app.NotificationManagerCompat;

/**
 * What the system lets the app do.
 */
public class AndroidUtils {

    public static boolean isNotificationEnabled(Context context) {
        return NotificationManagerCompat.from(context).areNotificationsEnabled();
    }
}
