/*
 * Implements every activity lifecycle callback but acts only on creation and destruction, logging
 * the activity's class name through TMLog. Nothing appears unless TMLog's debug switch is on.
 */
package com.pelnelix.ventures.navigation;

import android.app.Activity;
import android.app.Application;
import android.os.Bundle;

import com.pelnelix.ventures.log.TMLog;

/**
 * Activity lifecycle callbacks the application registers for its whole life; it logs each
 * activity as it is created and destroyed.
 */
public class LifeHandler implements Application.ActivityLifecycleCallbacks {

    private static final String TAG = "LifeHandler";

    @Override
    public void onActivityCreated(Activity activity, Bundle savedInstanceState) {
        // The full class name tells apart activities that share a simple name in different
        // packages.
        TMLog.i(TAG, "created " + activity.getClass().getName());
    }

    @Override
    public void onActivityStarted(Activity activity) {
    }

    @Override
    public void onActivityResumed(Activity activity) {
    }

    @Override
    public void onActivityPaused(Activity activity) {
    }

    @Override
    public void onActivityStopped(Activity activity) {
    }

    @Override
    public void onActivitySaveInstanceState(Activity activity, Bundle outState) {
    }

    @Override
    public void onActivityDestroyed(Activity activity) {
        TMLog.i(TAG, "destroyed " + activity.getClass().getName());
    }
}
