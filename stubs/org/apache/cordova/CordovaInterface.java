package org.apache.cordova;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;

/**
 * Stand-in for Apache Cordova's CordovaInterface (org.apache.cordova:framework is not served):
 * what a plugin asks of the screen that hosts it. The host (TMWebFragment) implements it.
 */
public interface CordovaInterface {

    /**
     * Lacks Cordova's getThreadPool, permission and onMessage methods.
     */
    Activity getActivity();

    Context getContext();

    /** Starts an activity; its result comes back to the plugin's onActivityResult. */
    void startActivityForResult(CordovaPlugin command, Intent intent, int requestCode);
}
