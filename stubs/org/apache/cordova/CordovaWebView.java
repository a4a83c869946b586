package org.apache.cordova;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Bitmap;
import android.os.Handler;
import android.os.Looper;
import android.webkit.JavascriptInterface;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import java.util.ArrayList;
import java.util.List;

/**
 * Stand-in for Apache Cordova's CordovaWebView (org.apache.cordova:framework is not served). It hands
 * the page to an Android WebView and is the bridge between the page and the plugins:
 * - the page calls {@code cordova.exec(success, fail, service, action, args)}, defined by the small
 *   script this class puts into each page it finishes loading (the part cordova.js does), which
 *   calls the Java object {@value #BRIDGE_NAME}.exec(service, action, callbackId, argsJson);
 * - the PluginManager runs the plugin; each reply comes back to the page as
 *   {@code cordova.callbackFromNative(callbackId, ok, status, [message], keepCallback)}.
 * Only pages whose address starts with one of the allowed prefixes may call plugins.
 */
public class CordovaWebView {

    public static final String BRIDGE_NAME = "_cordovaNative";

    /**
     * Cordova pages load cordova.js with its modules and plugin scripts; here only exec,
     * callbackFromNative and deviceready exist, injected when a page finishes loading.
     */
    private static final String BOOTSTRAP = "(function(){if(window.cordova&&window.cordova.callbackFromNative)return;"
            + "var callbacks={},next=0;window.cordova={"
            + "exec:function(success,fail,service,action,args){var id=service+(next++);"
            + "callbacks[id]={success:success,fail:fail};"
            + BRIDGE_NAME + ".exec(service,action,id,JSON.stringify(args||[]));},"
            + "callbackFromNative:function(id,ok,status,args,keep){var cb=callbacks[id];if(!cb)return;"
            + "var f=ok?cb.success:cb.fail;if(!keep)delete callbacks[id];if(f)f.apply(null,args);}};"
            + "document.dispatchEvent(new Event('deviceready'));})();";

    private final WebView view;
    private final Handler main = new Handler(Looper.getMainLooper());
    private final List<String> allowedPrefixes = new ArrayList<>();
    private PluginManager pluginManager;
    private volatile String pageUrl;

    public CordovaWebView(Context context) {
        this(new WebView(context));
    }

    public CordovaWebView(WebView view) {
        this.view = view;
    }

    @SuppressLint({"SetJavaScriptEnabled", "JavascriptInterface"})
    public void init(CordovaInterface cordova) {
        pluginManager = new PluginManager(cordova, this);
        view.getSettings().setJavaScriptEnabled(true);
        view.getSettings().setDomStorageEnabled(true);
        view.setWebViewClient(new WebViewClient() {
            @Override
            public void onPageStarted(WebView v, String url, Bitmap favicon) {
                pageUrl = url;
            }

            @Override
            public void onPageFinished(WebView v, String url) {
                v.evaluateJavascript(BOOTSTRAP, null);
            }
        });
        view.addJavascriptInterface(new Bridge(), BRIDGE_NAME);
    }

    /** Pages whose address starts with one of these may call plugins. */
    public void allowBridgeFor(String... prefixes) {
        for (String prefix : prefixes) {
            if (prefix != null && !prefix.isEmpty()) allowedPrefixes.add(prefix);
        }
    }

    public PluginManager getPluginManager() {
        return pluginManager;
    }

    public WebView getView() {
        return view;
    }

    public void loadUrl(String url) {
        pageUrl = url;
        view.loadUrl(url);
    }

    public boolean canGoBack() {
        return view.canGoBack();
    }

    public void goBack() {
        view.goBack();
    }

    /** Hands a plugin's reply to the page's callback, on the main thread. */
    public void sendPluginResult(PluginResult result, String callbackId) {
        if (callbackId == null) return;
        PluginResult.Status status = result.getStatus();
        boolean ok = status == PluginResult.Status.OK || status == PluginResult.Status.NO_RESULT;
        String js = "cordova.callbackFromNative(" + org.json.JSONObject.quote(callbackId) + "," + ok + ","
                + status.ordinal() + ",[" + result.getEncodedMessage() + "]," + result.getKeepCallback() + ");";
        // Cordova queues replies and flushes them by a bridge mode; here each reply is its own
        // evaluateJavascript posted to the main thread.
        main.post(() -> view.evaluateJavascript(js, null));
    }

    public void handleDestroy() {
        if (pluginManager != null) pluginManager.onDestroy();
        view.removeJavascriptInterface(BRIDGE_NAME);
        view.destroy();
    }

    private boolean bridgeAllowed() {
        String url = pageUrl;
        if (url == null) return false;
        for (String prefix : allowedPrefixes) {
            if (url.startsWith(prefix)) return true;
        }
        return false;
    }

    /** The Java object the page's cordova.exec() calls. */
    public class Bridge {
        @JavascriptInterface
        public String exec(String service, String action, String callbackId, String argsJson) {
            if (!bridgeAllowed()) {
                sendPluginResult(new PluginResult(PluginResult.Status.ILLEGAL_ACCESS_EXCEPTION), callbackId);
                return "";
            }
            pluginManager.exec(service, action, callbackId, argsJson);
            return "";
        }
    }
}
