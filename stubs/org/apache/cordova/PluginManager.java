package org.apache.cordova;

import android.util.Log;

import org.json.JSONArray;
import org.json.JSONException;

import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.Map;

/**
 * Stand-in for Apache Cordova's PluginManager (org.apache.cordova:framework is not served): a service
 * name to plugin class name map, as a config.xml's features declare it. A plugin is made by
 * reflection the first time its service is called, initialized with the host and the web view, and
 * each exec() of the page is handed to its execute().
 */
public class PluginManager {

    private static final String TAG = "PluginManager";

    private final CordovaInterface cordova;
    private final CordovaWebView webView;
    private final Map<String, String> classNames = new LinkedHashMap<>();
    private final Map<String, CordovaPlugin> plugins = new HashMap<>();

    public PluginManager(CordovaInterface cordova, CordovaWebView webView) {
        this.cordova = cordova;
        this.webView = webView;
    }

    public synchronized void addService(String service, String className) {
        classNames.put(service, className);
        plugins.remove(service);
    }

    /** The plugin of a service, made on first use; null when the service or its class is unknown. */
    public synchronized CordovaPlugin getPlugin(String service) {
        CordovaPlugin plugin = plugins.get(service);
        if (plugin != null) return plugin;
        String className = classNames.get(service);
        if (className == null) return null;
        try {
            Class<?> type = Class.forName(className, false, PluginManager.class.getClassLoader());
            if (!CordovaPlugin.class.isAssignableFrom(type)) {
                Log.e(TAG, className + " is not a CordovaPlugin");
                return null;
            }
            plugin = (CordovaPlugin) type.getDeclaredConstructor().newInstance();
        } catch (Exception | LinkageError e) {
            Log.e(TAG, "can't make plugin " + service + " (" + className + "): " + e);
            return null;
        }
        plugin.initialize(cordova, webView);
        plugins.put(service, plugin);
        return plugin;
    }

    /** Runs one call of the page; the reply goes back under callbackId. */
    public void exec(String service, String action, String callbackId, String rawArgs) {
        CallbackContext callbackContext = new CallbackContext(callbackId, webView);
        CordovaPlugin plugin = getPlugin(service);
        if (plugin == null) {
            callbackContext.sendPluginResult(new PluginResult(PluginResult.Status.CLASS_NOT_FOUND_EXCEPTION));
            return;
        }
        // Cordova's manager also catches any other exception from execute and answers the callback
        // with ERROR and its message; here only JSONException is caught, so any other exception
        // leaves the page's callback unanswered.
        try {
            JSONArray args = new JSONArray(rawArgs == null || rawArgs.isEmpty() ? "[]" : rawArgs);
            if (!plugin.execute(action, args, callbackContext)) {
                callbackContext.sendPluginResult(new PluginResult(PluginResult.Status.INVALID_ACTION));
            }
        } catch (JSONException e) {
            callbackContext.sendPluginResult(new PluginResult(PluginResult.Status.JSON_EXCEPTION, e.getMessage()));
        }
    }

    public synchronized void onDestroy() {
        for (CordovaPlugin plugin : plugins.values()) plugin.onDestroy();
        plugins.clear();
    }
}
