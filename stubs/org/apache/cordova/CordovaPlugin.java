package org.apache.cordova;

import android.content.Intent;

import org.json.JSONArray;
import org.json.JSONException;

/**
 * Stand-in for Apache Cordova's CordovaPlugin (org.apache.cordova:framework is not served): the base
 * of a native plugin that a page calls through cordova.exec(). The PluginManager creates it by class
 * name, initializes it with the host and the web view, then hands it each call of its service.
 */
public class CordovaPlugin {

    public CordovaInterface cordova;
    public CordovaWebView webView;

    /**
     * Here initialize stores cordova and webView, so an override must call super; Cordova sets
     * both before calling its own empty initialize.
     */
    public void initialize(CordovaInterface cordova, CordovaWebView webView) {
        this.cordova = cordova;
        this.webView = webView;
    }

    /**
     * Handles one call from the page. Returns false when the action is unknown; the page's error
     * callback then gets "INVALID_ACTION".
     */
    public boolean execute(String action, JSONArray args, CallbackContext callbackContext) throws JSONException {
        return false;
    }

    public void onActivityResult(int requestCode, int resultCode, Intent intent) {
    }

    public void onDestroy() {
    }
}
