/*
 * Drives the native TMController plugin through the Cordova JavaScript bridge of a real
 * TMWebActivity under Robolectric, and checks the reply the plugin sends back to the page. Every
 * test goes through call(), which builds the activity on first use, runs exec on the bridge, idles
 * the main looper and returns the last script the WebView evaluated. A reply is read as a
 * cordova.callbackFromNative(id, success, ...) string, and the screens the plugin opens are read
 * as intents from the activity's shadow.
 */
package com.pelnelix.ventures.navigation.stepcount.controller;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.os.Looper;
import android.webkit.WebView;

import com.google.gson.Gson;
import com.pelnelix.ventures.base.TMWebActivity;
import com.pelnelix.ventures.bean.TMUser;
import com.pelnelix.ventures.bean.utils.TMSharedPUtil;
import com.pelnelix.ventures.event.TMCallBackMessageEvent;
import com.pelnelix.ventures.navigation.UserProtocolActivity;

import org.apache.cordova.CordovaWebView;
import org.greenrobot.eventbus.EventBus;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class TMControllerTest {

    /**
     * The Robolectric application; tests save the signed-in user through it and build intents
     * against it.
     */
    private final Context app = RuntimeEnvironment.getApplication();
    /**
     * Built on the first call() only; JUnit makes a new instance for each test method, so each
     * test starts with its own activity.
     */
    private TMWebActivity page;
    private WebView webView;

    /**
     * args is a JSON array as text; the callback id is the action plus "1" (for example
     * "getUser1"), which is the id the assertions look for.
     */
    private String call(String action, String args) {
        if (page == null) {
            // The load_url extra names the page; it is the same key the openHtmlInterface test
            // expects on the intents it starts.
            Intent intent = new Intent(app, TMWebActivity.class).putExtra("load_url", "/files/h5/home.html");
            // setup() takes the activity through create, start and resume, so the web fragment and
            // its WebView exist before they are read.
            page = Robolectric.buildActivity(TMWebActivity.class, intent).setup().get();
            webView = page.getWebFragment().getWebView();
        }
        ((CordovaWebView.Bridge) shadowOf(webView).getJavascriptInterface(CordovaWebView.BRIDGE_NAME))
                .exec("TMController", action, action + "1", args);
        // Runs the work posted to the main thread, so a reply the plugin posts there has been
        // evaluated before it is read.
        shadowOf(Looper.getMainLooper()).idle();
        // Only the latest script is kept, so each assertion sees the reply to the call just made.
        return shadowOf(webView).getLastEvaluatedJavascript();
    }

    @Test
    public void aPageGetsTheStoredBaseConfigAndUser() {
        String config = call("getBaseConfig", "[]");
        // The second argument, true, marks success for callback id getBaseConfig1.
        assertTrue(config, config.startsWith("cordova.callbackFromNative(\"getBaseConfig1\",true"));
        assertTrue(config, config.contains("pelnelix") && config.contains("127.0.0.1:8765"));

        // nobody signed in: an error reply
        assertTrue(call("getUser", "[]").startsWith("cordova.callbackFromNative(\"getUser1\",false"));
        // After this save, getUser turns from a failure reply into a success reply that carries
        // the member name.
        TMSharedPUtil.saveTMUser(app, new Gson().fromJson("{\"member_id\": 12, \"member_name\": \"reader12\", \"token\": \"t12\"}", TMUser.class));
        String user = call("getUser", "[]");
        assertTrue(user, user.startsWith("cordova.callbackFromNative(\"getUser1\",true") && user.contains("reader12"));
    }

    @Test
    public void openNativeInterfaceOpensTheNamedActivity() {
        // The second argument is escaped twice, once for Java and once inside the JSON array, so
        // the plugin receives the string {"id": 3}.
        call("openNativeInterface", "[\"" + UserProtocolActivity.class.getName() + "\", \"{\\\"id\\\": 3}\"]");
        Intent opened = shadowOf(page).getNextStartedActivity();
        assertEquals(UserProtocolActivity.class.getName(), opened.getComponent().getClassName());
        // The arguments string reaches the new screen unchanged under this extra.
        assertEquals("{\"id\": 3}", opened.getStringExtra("multi_window_arguments"));
    }

    @Test
    public void openHtmlInterfaceOpensThePageAlsoWithoutArguments() {
        // The third argument is empty, and the page still opens with its url and config file.
        call("openHtmlInterface", "[\"/files/h5/home.html?star=1\", \"config.xml\", \"\"]");
        Intent opened = shadowOf(page).getNextStartedActivity();
        assertEquals(TMWebActivity.class.getName(), opened.getComponent().getClassName());
        assertEquals("/files/h5/home.html?star=1", opened.getStringExtra("load_url"));
        assertEquals("config.xml", opened.getStringExtra("config_xml"));
    }

    @Test
    public void theLoginScreenRepliesThroughTheCallBackEvent() {
        call("openLoginInterface", "[]");
        // The login screen is started by an implicit action, the package name plus
        // ".usercenter.login", not by a class.
        assertEquals(app.getPackageName() + ".usercenter.login", shadowOf(page).getNextStartedActivity().getAction());
        // another call while the login is open does not take its reply
        call("getUser", "[]");
        // Stands in for the login screen's answer: result 1 with message "error" must become a
        // failure callback on openLoginInterface1, not on the getUser1 id of the later call.
        TMCallBackMessageEvent reply = new TMCallBackMessageEvent();
        reply.action = "openLoginInterface";
        reply.result = 1;
        reply.message = "error";
        EventBus.getDefault().post(reply);
        // Lets any delivery the subscriber posts to the main thread run before the script is read.
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("cordova.callbackFromNative(\"openLoginInterface1\",false,9,[\"error\"],false);",
                shadowOf(webView).getLastEvaluatedJavascript());
    }

    @Test
    public void aPaymentAnswersUnpaid() {
        // The arguments are passed as they stand, and the reply must be a failure whose text
        // contains "failed".
        String paid = call("gotoPay", "[1, \"order-7\"]");
        assertTrue(paid, paid.startsWith("cordova.callbackFromNative(\"gotoPay1\",false") && paid.contains("failed"));
    }
}
