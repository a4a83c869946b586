/*
 * A Cordova plugin that the web-container tests register through config XML. Its "echo" action
 * replies with its first argument and the host activity's simple class name; any other action is
 * refused.
 */
package com.pelnelix.ventures.base;

import org.apache.cordova.CallbackContext;
import org.apache.cordova.CordovaPlugin;
import org.json.JSONArray;
import org.json.JSONException;

/** A page's test plugin: "echo" answers its first argument back, with the host's class name. */
public class EchoPlugin extends CordovaPlugin {

    @Override
    public boolean execute(String action, JSONArray args, CallbackContext callbackContext) throws JSONException {
        // Returning false for an unknown action makes Cordova answer the page with INVALID_ACTION,
        // status 7, as the container test expects for "shout".
        if (!action.equals("echo")) return false;
        callbackContext.success(args.getString(0) + " from " + cordova.getActivity().getClass().getSimpleName());
        return true;
    }
}
