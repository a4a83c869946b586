/*
 * Tests TMWebActivity's Cordova web container. Each case builds the activity with a load URL and a
 * config XML that registers EchoPlugin, then reads the loaded URL, or calls the JavaScript bridge
 * directly and reads the last callback the WebView evaluated. Plugin replies run on the main
 * looper, so each call is followed by an idle before the check. A separate case checks the host
 * query the discover P1 page adds to its URL.
 */
package com.pelnelix.ventures.base;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.webkit.WebView;


import com.pelnelix.ventures.config.TMServerConfig;
import com.pelnelix.ventures.tm_discover.h5.P1WebActivity;

import org.apache.cordova.CordovaWebView;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class TMWebContainerTest {

    /**
     * Maps the feature name "Echo" to EchoPlugin's class, so bridge calls to service "Echo" reach
     * it.
     */
    private static final String ECHO_CONFIG = "<widget><feature name=\"Echo\">"
            + "<param name=\"android-package\" value=\"com.pelnelix.ventures.base.EchoPlugin\"/></feature></widget>";

    private WebView open(String loadUrl) {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), TMWebActivity.class)
                .putExtra("load_url", loadUrl).putExtra("config_xml", ECHO_CONFIG);
        TMWebActivity activity = Robolectric.buildActivity(TMWebActivity.class, intent).setup().get();
        // Returns the fragment's WebView, whose shadow records loaded URLs, evaluated JavaScript
        // and registered bridge objects.
        return activity.getWebFragment().getWebView();
    }

    @Test
    public void relativeLinkLoadsFromTheNewsServer() {
        // A relative path with no leading slash is still joined to BASE_URL with exactly one
        // slash.
        assertEquals(TMServerConfig.BASE_URL + "/h5/activity.html", shadowOf(open("h5/activity.html")).getLastLoadedUrl());
    }

    @Test
    public void pageCallsAPluginAndGetsItsReply() {
        WebView webView = open("/h5/activity.html");
        // Cordova registers its bridge object as a JavaScript interface; the shadow returns that
        // object, so the test can call it the way page script would.
        CordovaWebView.Bridge bridge = (CordovaWebView.Bridge) shadowOf(webView).getJavascriptInterface(CordovaWebView.BRIDGE_NAME);

        // The arguments are service name, action, callback id, and the action's arguments as a
        // JSON array string.
        bridge.exec("Echo", "echo", "Echo1", "[\"hello\"]");
        shadowOf(Looper.getMainLooper()).idle();
        // The callback reads: callback id, success true, status 1 (OK), the message array, and
        // keepCallback false.
        assertEquals("cordova.callbackFromNative(\"Echo1\",true,1,[\"hello from TMWebActivity\"],false);",
                shadowOf(webView).getLastEvaluatedJavascript());

        bridge.exec("Echo", "shout", "Echo2", "[]");
        shadowOf(Looper.getMainLooper()).idle();
        // The refused action comes back as a failure with status 7, INVALID_ACTION, and a null
        // message.
        assertEquals("cordova.callbackFromNative(\"Echo2\",false,7,[null],false);", shadowOf(webView).getLastEvaluatedJavascript());
    }

    @Test
    public void outsidePageMayNotCallPlugins() {
        WebView webView = open("https://ads.example/landing");
        ((CordovaWebView.Bridge) shadowOf(webView).getJavascriptInterface(CordovaWebView.BRIDGE_NAME))
                .exec("Echo", "echo", "Echo1", "[\"hello\"]");
        shadowOf(Looper.getMainLooper()).idle();
        // A page on another host gets status 3, Cordova's ILLEGAL_ACCESS_EXCEPTION, and
        // EchoPlugin's reply never appears.
        assertEquals("cordova.callbackFromNative(\"Echo1\",false,3,[null],false);", shadowOf(webView).getLastEvaluatedJavascript());
    }

    @Test
    public void discoverP1PageGetsTheHost() {
        P1WebActivity activity = Robolectric.setupActivity(P1WebActivity.class);
        WebView webView = findWebView(activity.findViewById(com.pelnelix.ventures.tm_discover.R.id.common_content_ll));
        assertEquals("http://h5.example/application/fcpublic/web/p1.html?host=" + TMServerConfig.BASE_URL.replace("http://", ""),
                shadowOf(webView).getLastLoadedUrl());
    }

    /**
     * Depth-first search in child order; returns the first WebView found, or null when the subtree
     * has none.
     */
    private static WebView findWebView(android.view.View view) {
        if (view instanceof WebView) return (WebView) view;
        if (view instanceof android.view.ViewGroup) {
            android.view.ViewGroup group = (android.view.ViewGroup) view;
            for (int i = 0; i < group.getChildCount(); i++) {
                WebView found = findWebView(group.getChildAt(i));
                if (found != null) return found;
            }
        }
        return null;
    }
}
