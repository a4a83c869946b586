/*
 * Robolectric tests for the JavaScript bridge of the web-page fragments. Each test opens a page in
 * FindThreeFragmentActivity and reaches the system WebView behind the X5 view. It posts JSON
 * messages to the "android" interface the way page script does. It then reads the answer from the
 * last URL loaded, which is a javascript:callback('json') call. The setup opens the "办事大厅" page
 * through the find.normal action, and most tests reuse that web view. Other tests open other
 * module fragments or the main navigation instead. Answers produced by background work, such as
 * location, uploads and recording, are polled with ServerRule.waitFor; the rest are reached by
 * idling the main looper.
 */
package com.quavovik.tm_new_time;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.net.Uri;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;

import androidx.fragment.app.Fragment;

import com.google.gson.Gson;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.pelnelix.ventures.bean.TMUser;
import com.pelnelix.ventures.bean.utils.TMSharedPUtil;
import com.pelnelix.ventures.dmdrojtnoy.R;
import com.pelnelix.ventures.navigation.BottomNavigationActivity;
import com.quavovik.tm_new_time.entrance.frag.TmNewJsFragment;
import com.quavovik.tm_new_time.ui.QRScanActivity;
import com.quavovik.tm_own_find.view.FindThreeFragmentActivity;

import com.pelnelix.ventures.dmdrojtnoy.app.TMApp;
import com.pelnelix.ventures.share.login.ShareActivity;

import org.greenrobot.eventbus.EventBus;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;

import java.io.File;
import java.io.FileOutputStream;

import testutil.MainStart;
import testutil.ServerRule;

@RunWith(RobolectricTestRunner.class)
public class WebPageBridgeTest {

    @Rule
    public ServerRule server = new ServerRule();

    private final Application app = RuntimeEnvironment.getApplication();
    /**
     * Set by the setup method for every test. openPage and the tab test overwrite find and web
     * with their own screen.
     */
    private ActivityController<FindThreeFragmentActivity> controller;
    private FindThreeFragmentActivity find;
    private WebView web;

    @Before
    public void openThePage() {
        MainStart.storeConfig(app);
        // as the discover page's "办事大厅" service opens it
        Intent intent = new Intent(app.getPackageName() + ".find.normal").setClass(app, FindThreeFragmentActivity.class)
                .putExtra("type", 1).putExtra("url", TmNewJsFragment.class.getName()).putExtra("model_name", "办事大厅")
                .putExtra("param", "{\"urlStr\":\"/files/discover/jspage.html\"}");
        // setup() runs create, start and resume; the controller is kept alongside the activity it
        // built.
        controller = Robolectric.buildActivity(FindThreeFragmentActivity.class, intent).setup();
        find = controller.get();
        // Idling the main looper lets the fragment transaction commit and the posted page load run
        // before the web view is looked up.
        shadowOf(Looper.getMainLooper()).idle();
        Fragment page = find.getSupportFragmentManager().findFragmentById(R.id.find_container);
        // Layout holds an X5 web view; its getView() is the Android WebView whose Robolectric
        // shadow records loads, history and JavaScript interfaces.
        web = (WebView) ((com.tencent.smtt.sdk.WebView) page.getView().findViewById(R.id.view_web_newjs)).getView();
    }

    /** Posts a message as the page does (window.android.postMessage) and returns the page's answer. */
    private String call(String message) {
        ((AnalyticsWebInterface) shadowOf(web).getJavascriptInterface("android")).postMessage(message);
        // Bridge answers by loading a javascript: URL on the main thread, so the looper is idled
        // before reading it. If the bridge answers nothing, the previous URL comes back unchanged,
        // which the malformed-message test relies on.
        shadowOf(Looper.getMainLooper()).idle();
        return shadowOf(web).getLastLoadedUrl();
    }

    /** The JSON an answer javascript:name('json') carries. */
    private static JsonObject answer(String url, String name) {
        // Assertion message is the URL itself, so a wrong answer shows in full. Answers with bare
        // arguments, such as checkTMLoginCallback(false), are compared as whole strings instead.
        assertTrue(url, url.startsWith("javascript:" + name + "('"));
        // "javascript:" is 11 characters and "('" two more, so the JSON starts at name.length() +
        // 13; the closing "')" is cut by length() - 2. For example, "getHomePageLevelCallback" has
        // 24 characters, so its JSON starts at index 37.
        return JsonParser.parseString(url.substring(name.length() + 13, url.length() - 2)).getAsJsonObject();
    }

    @Test
    public void thePageLoadsAndBackWalksItsHistoryBeforeLeaving() {
        // Loaded address is the server base URL plus the urlStr from the intent's param, and
        // JavaScript must be on for the bridge to work.
        assertEquals(server.server.baseUrl() + "/files/discover/jspage.html", shadowOf(web).getLastLoadedUrl());
        assertTrue(web.getSettings().getJavaScriptEnabled());

        // Two history entries give the page somewhere to go back to. The first back press is
        // expected to call goBack once and keep the screen open. The second press, from the first
        // entry, finishes the activity.
        shadowOf(web).pushEntryToHistory(server.server.baseUrl() + "/files/discover/jspage.html");
        shadowOf(web).pushEntryToHistory(server.server.baseUrl() + "/files/discover/jspage.html?page=2");
        find.onBackPressed();
        assertEquals(1, shadowOf(web).getGoBackInvocations());
        assertFalse(find.isFinishing());
        find.onBackPressed();
        assertTrue(find.isFinishing());
    }

    @Test
    public void inTheMainNavigationADeeperPageHidesTheTabBarBackWalksItAndLevelOneShowsIt() {
        // Native tab entry: isNative 1 names the fragment class, and androidParam carries the page
        // address as a JSON string inside the JSON.
        JsonObject tab = JsonParser.parseString("{\"title\": \"办事\", \"isNative\": 1, \"androidSrc\": \"" + TmNewJsFragment.class.getName()
                + "\", \"androidParam\": \"{\\\"urlStr\\\": \\\"/files/discover/jspage.html\\\"}\"}").getAsJsonObject();
        // Appending the entry to the served config_app.json content makes it the last tab of the
        // main navigation.
        server.server.store().object("app_configs").getAsJsonObject("config_app.json").getAsJsonArray("content").add(tab);
        // Config is stored again after the server copy changed, so the activity built next sees
        // the added tab.
        MainStart.storeConfig(app);
        BottomNavigationActivity main = Robolectric.buildActivity(BottomNavigationActivity.class).setup().get();
        ViewGroup tabs = main.findViewById(R.id.main_tab_bar);
        int last = tabs.getChildCount() - 1;
        tabs.getChildAt(last).performClick();
        // Tab fragments are tagged "tab" plus their index in the tab bar.
        Fragment page = main.getSupportFragmentManager().findFragmentByTag("tab" + last);
        web = (WebView) ((com.tencent.smtt.sdk.WebView) page.getView().findViewById(R.id.view_web_newjs)).getView();
        assertEquals(server.server.baseUrl() + "/files/discover/jspage.html", shadowOf(web).getLastLoadedUrl());

        // the page goes one deeper
        shadowOf(web).performSuccessfulPageLoadClientCallbacks();
        // History and a second load give the page a level below its first. The test expects the
        // tab bar to be GONE after the deeper load.
        shadowOf(web).pushEntryToHistory(server.server.baseUrl() + "/files/discover/jspage.html");
        shadowOf(web).pushEntryToHistory(server.server.baseUrl() + "/files/discover/jspage.html?page=2");
        web.loadUrl(server.server.baseUrl() + "/files/discover/jspage.html?page=2");
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(View.GONE, tabs.getVisibility());
        // back goes back in the page
        main.onBackPressed();
        // Back inside the main navigation goes back in the page first rather than leaving.
        assertEquals(1, shadowOf(web).getGoBackInvocations());
        assertFalse(main.isFinishing());
        // the page says it is back at its first level; a number as a string is read as the number
        assertEquals(1, answer(call("{\"fcName\":\"getHomePageLevel\"}"), "getHomePageLevelCallback").get("level").getAsInt());
        call("{\"fcName\":\"changePageLevel\",\"data\":{\"level\":\"1\"}}");
        assertEquals(View.VISIBLE, tabs.getVisibility());
        // from its first page back leaves
        main.onBackPressed();
        // With the page at its first level, back finishes the main activity.
        assertTrue(main.isFinishing());
    }

    /** Opens a module page by class as find.normal does and returns its web view. */
    private WebView openPage(String fragment, int webViewId) {
        // Same find.normal intent as the setup method, but titled "页面" and with tmHideNavgation
        // "1" in the param.
        Intent intent = new Intent(app.getPackageName() + ".find.normal").setClass(app, FindThreeFragmentActivity.class)
                .putExtra("type", 1).putExtra("url", fragment).putExtra("model_name", "页面").putExtra("param", "{\"tmHideNavgation\":\"1\"}");
        find = Robolectric.buildActivity(FindThreeFragmentActivity.class, intent).setup().get();
        shadowOf(Looper.getMainLooper()).idle();
        View page = find.getSupportFragmentManager().findFragmentById(R.id.find_container).getView();
        // A webViewId of 0 means the layout id isn't known, so the first X5 view is found by
        // walking the tree.
        com.tencent.smtt.sdk.WebView x5 = webViewId == 0 ? findX5(page) : page.findViewById(webViewId);
        return (WebView) x5.getView();
    }

    /**
     * Depth-first search in child order. Returns the first X5 web view found, or null if the tree
     * has none.
     */
    private static com.tencent.smtt.sdk.WebView findX5(View view) {
        if (view instanceof com.tencent.smtt.sdk.WebView) return (com.tencent.smtt.sdk.WebView) view;
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                com.tencent.smtt.sdk.WebView found = findX5(((ViewGroup) view).getChildAt(i));
                if (found != null) return found;
            }
        }
        return null;
    }

    @Test
    public void theTipOffAndEntryPagesLoadTheirPagesAndTalkThroughTheBridge() {
        web = openPage(MainFragmentBurst.class.getName(), R.id.view_web_newjs_burst);
        // Only the start of the query (height=48,) and its end are checked; the part in between is
        // left unchecked.
        assertTrue(shadowOf(web).getLastLoadedUrl(), shadowOf(web).getLastLoadedUrl().startsWith(Util.URL_BAOLIAO + "?height=48,"));
        assertTrue(shadowOf(web).getLastLoadedUrl().endsWith("&isBack=1&fontSize=18"));
        // Burst page's bridge answers checkTMLogin the same way as the setup page when nobody is
        // signed in.
        assertEquals("javascript:checkTMLoginCallback(false)", call("{\"fcName\":\"checkTMLogin\"}"));

        web = openPage(com.quavovik.tm_new_time.nmentry.MainFragment.class.getName(), 0);
        assertEquals(Util.URL_NMG, shadowOf(web).getLastLoadedUrl());
        // Entry page reports the same theme colour as the setup page.
        assertEquals("1976D2", answer(call("{\"fcName\":\"getHeadInfo\"}"), "getHeadInfoCallback").get("themeColor").getAsString());
    }

    @Test
    public void theBridgeAnswersUserLoginAndPageCalls() {
        // nobody signed in
        assertEquals("javascript:getTMUserInfoCallback('')", call("{\"fcName\":\"getTMUserInfo\"}"));
        // With no user stored, the user and token calls answer with an empty string and the login
        // check answers false.
        assertEquals("javascript:getTMTokenCallback('')", call("{\"fcName\":\"getTMToken\"}"));
        assertEquals("javascript:checkTMLoginCallback(false)", call("{\"fcName\":\"checkTMLogin\"}"));

        // going to log in, then the login screen stores the member: the page hears of it
        call("{\"fcName\":\"goToLogin\"}");
        // goToLogin starts an activity by the action package name plus ".usercenter.login".
        assertEquals(app.getPackageName() + ".usercenter.login", shadowOf(find).getNextStartedActivity().getAction());
        // Login screen is not run: storing the member in shared preferences alone is expected to
        // make the page receive goToLoginCallback with the member.
        TMSharedPUtil.saveTMUser(app, new Gson().fromJson("{\"member_id\": 7, \"member_name\": \"reader7\", \"token\": \"t7\"}", TMUser.class));
        assertEquals("reader7", answer(shadowOf(web).getLastLoadedUrl(), "goToLoginCallback").get("member_name").getAsString());
        assertEquals("reader7", answer(call("{\"fcName\":\"getTMUserInfo\"}"), "getTMUserInfoCallback").get("member_name").getAsString());
        assertEquals("javascript:checkTMLoginCallback(true)", call("{\"fcName\":\"checkTMLogin\"}"));

        JsonObject head = answer(call("{\"fcName\":\"getHeadInfo\"}"), "getHeadInfoCallback");
        assertEquals("1976D2", head.get("themeColor").getAsString());
        // Domain in the head info is the test server's base URL.
        assertEquals(server.server.baseUrl(), head.get("domain").getAsString());
        // a page opened from find.normal is a second-level page
        assertEquals(2, answer(call("{\"fcName\":\"getHomePageLevel\"}"), "getHomePageLevelCallback").get("level").getAsInt());

        // a page asks for a scan; only the scan it asked for is answered
        call("{\"fcName\":\"goToQRcode\"}");
        // Scan intent carries a long "timeStamp" extra. A QREvent whose stamp differs, here 1, is
        // ignored, and only the event with the intent's stamp reaches the page.
        Intent scan = shadowOf(find).getNextStartedActivity();
        assertEquals(QRScanActivity.class.getName(), scan.getComponent().getClassName());
        EventBus.getDefault().post(new QREvent("other", 1));
        assertFalse(shadowOf(web).getLastLoadedUrl().contains("goToQRcodeCallback"));
        EventBus.getDefault().post(new QREvent("https://example.org/it's", scan.getLongExtra("timeStamp", 0)));
        // Apostrophe in the scanned text is escaped with a backslash, so the single-quoted
        // JavaScript argument stays closed.
        assertEquals("javascript:goToQRcodeCallback('https://example.org/it\\'s')", shadowOf(web).getLastLoadedUrl());

        // an address opens in the app's own web screen
        JsonObject opened = answer(call("{\"fcName\":\"openBrowser\",\"data\":{\"url\":\"/files/h5/home.html\",\"targetType\":2}}"), "openBrowserCallback");
        // targetType 2 answers 200 and opens the app's find.normal screen with the relative
        // address prefixed by the server base URL.
        assertEquals(200, opened.get("code").getAsInt());
        Intent page = shadowOf(find).getNextStartedActivity();
        assertEquals(app.getPackageName() + ".find.normal", page.getAction());
        assertEquals(server.server.baseUrl() + "/files/h5/home.html", page.getStringExtra("url"));
        // Without a targetType the call answers 201 instead.
        assertEquals(201, answer(call("{\"fcName\":\"openBrowser\",\"data\":{\"url\":\"/x\"}}"), "openBrowserCallback").get("code").getAsInt());
    }

    @Test
    public void thePageGetsWhereTheDeviceIs() {
        // Location permissions are granted and a GPS fix is simulated so the bridge's location
        // request has a result.
        shadowOf(app).grantPermissions(Manifest.permission.ACCESS_COARSE_LOCATION, Manifest.permission.ACCESS_FINE_LOCATION);
        android.location.Location here = new android.location.Location(android.location.LocationManager.GPS_PROVIDER);
        here.setLatitude(30.27);
        here.setLongitude(120.16);
        here.setTime(System.currentTimeMillis());
        shadowOf((android.location.LocationManager) app.getSystemService(android.content.Context.LOCATION_SERVICE)).simulateLocation(here);
        call("{\"fcName\":\"getTMLocationInfo\"}");
        // Location answer arrives from background work, so the test polls for it instead of idling
        // once.
        ServerRule.waitFor(() -> shadowOf(web).getLastLoadedUrl().startsWith("javascript:getTMLocationInfoCallback"));
        JsonObject place = answer(shadowOf(web).getLastLoadedUrl(), "getTMLocationInfoCallback");
        assertTrue(place.get("result").getAsBoolean());
        // City name is checked against what the test environment resolves for this point; the
        // latitude must come back within 1e-6.
        assertEquals("杭州市", place.get("city").getAsString());
        assertEquals(30.27, place.get("latitude").getAsDouble(), 1e-6);
    }

    @Test
    public void encryptedDataComesBackAsWritten() {
        JsonObject sealed = answer(call("{\"fcName\":\"encryptionData\",\"data\":{\"data\":\"身份证 110101\"}}"), "encryptionDataCallback");
        assertEquals(200, sealed.get("code").getAsInt());
        // Sealed answer holds code, data and header, and its data must not contain the plain
        // digits.
        assertFalse(sealed.get("data").getAsString().contains("110101"));
        JsonObject request = new JsonObject();
        request.addProperty("fcName", "decryptData");
        JsonObject data = new JsonObject();
        data.add("data", sealed.get("data"));
        // Header goes back as the JSON text of the object returned, not as a nested object.
        data.addProperty("header", sealed.get("header").toString());
        request.add("data", data);
        // Decrypting with the untouched header returns the original text.
        JsonObject opened = answer(call(request.toString()), "decryptDataCallback");
        assertEquals("身份证 110101", opened.get("data").getAsString());

        // a header with another random string doesn't open it
        data.addProperty("header", sealed.get("header").toString().replace(sealed.getAsJsonObject("header").get("tmrandomnum").getAsString(), "0123456789abcdef"));
        // Only the tmrandomnum value in the header is swapped, and the call then answers code 999.
        assertEquals(999, answer(call(request.toString()), "decryptDataCallback").get("code").getAsInt());
    }

    @Test
    public void aPickedPictureIsUploadedAndItsAddressReturned() throws Exception {
        // Storage permissions are granted so the picker can be started and the file read.
        shadowOf(app).grantPermissions(Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE);
        // no files asked for: still one may be picked
        call("{\"fcName\":\"uploadFile\",\"data\":{\"type\":\"0\",\"maxCount\":0}}");
        // maxCount 0 still starts a single-pick GET_CONTENT. The extra's default is set to true,
        // so a missing extra would fail the assertion.
        Intent pick = shadowOf(find).getNextStartedActivityForResult().intent;
        assertEquals(Intent.ACTION_GET_CONTENT, pick.getAction());
        assertFalse(pick.getBooleanExtra(Intent.EXTRA_ALLOW_MULTIPLE, true));

        // Eight bytes are written, and the server's stored size of 8 shows the whole file was
        // uploaded.
        File picture = new File(app.getCacheDir(), "photo.png");
        try (FileOutputStream out = new FileOutputStream(picture)) {
            out.write(new byte[]{(byte) 0x89, 'P', 'N', 'G', 0, 1, 2, (byte) 0xff});
        }
        // Shadow delivers the picker result as if the user had chosen the file.
        shadowOf(find).receiveResult(pick, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(picture)));
        ServerRule.waitFor(() -> shadowOf(web).getLastLoadedUrl().startsWith("javascript:uploadFileCallback"));
        JsonObject uploaded = answer(shadowOf(web).getLastLoadedUrl(), "uploadFileCallback");
        assertEquals(200, uploaded.get("code").getAsInt());
        // First entry in the server's "uploads" list; its URL must be the first address in the
        // answer's data array.
        JsonObject stored = server.server.store().list("uploads").get(0).getAsJsonObject();
        assertEquals(8, stored.get("size").getAsInt());
        assertEquals(stored.get("url").getAsString(), uploaded.getAsJsonArray("data").get(0).getAsString());

        // the picker cancelled
        call("{\"fcName\":\"uploadFile\",\"data\":{\"type\":0,\"maxCount\":3}}");
        pick = shadowOf(find).getNextStartedActivityForResult().intent;
        // maxCount 3 allows several picks; the default is false here, so the extra must be set.
        assertTrue(pick.getBooleanExtra(Intent.EXTRA_ALLOW_MULTIPLE, false));
        shadowOf(find).receiveResult(pick, Activity.RESULT_CANCELED, null);
        // Cancelling answers -999 without a wait, so this answer is produced on the main thread.
        assertEquals(-999, answer(shadowOf(web).getLastLoadedUrl(), "uploadFileCallback").get("code").getAsInt());
    }

    @Test
    public void callsWithMissingOrMistypedDataLeaveThePageRunning() {
        // Covers missing data, a non-numeric level, data given as a string, androidInfo that isn't
        // JSON, a number as fcName, text that isn't JSON, and decryptData without data.
        String before = shadowOf(web).getLastLoadedUrl();
        for (String message : new String[]{"{\"fcName\":\"goToShare\"}", "{\"fcName\":\"changePageLevel\",\"data\":{\"level\":\"high\"}}",
                "{\"fcName\":\"gotoWXMiniProgram\",\"data\":\"gh_1\"}", "{\"fcName\":\"goToNativeComponents\",\"data\":{\"androidInfo\":\"x\"}}",
                "{\"fcName\":7}", "not json", "{\"fcName\":\"decryptData\"}"}) {
            // Each message is the assertion text, so a failure names it. For each one the last
            // loaded URL must stay as it was: no answer, no crash.
            assertEquals(message, before, call(message));
        }
        // None of these calls may close the screen.
        assertFalse(find.isFinishing());
    }

    @Test
    public void aShareAnswersWithThePlatformChosen() {
        // Agreement is stored first and the third-party SDKs are initialised, so sharing can open
        // its dialog.
        TMSharedPUtil.saveTMAgreeAgreement(app, true);
        ((TMApp) app).initThirdSdk();
        call("{\"fcName\":\"goToShare\",\"data\":{\"title\":\"办事大厅\",\"content\":\"在线办事\",\"url\":\"http://h5.example/a.html\",\"type\":\"0\"}}");
        // Share dialog is the latest Robolectric dialog; the "朋友圈" cell is found in its decor
        // view.
        View moments = withText(ShadowDialog.getLatestDialog().getWindow().getDecorView(), "朋友圈");
        moments.performClick();
        Intent next = shadowOf(find).getNextStartedActivity();
        // Starting the ShareActivity the dialog launched and idling the looper is what makes the
        // page receive goToShareCallback.
        Robolectric.buildActivity(ShareActivity.class, next).setup();
        shadowOf(Looper.getMainLooper()).idle();
        JsonObject shared = answer(shadowOf(web).getLastLoadedUrl(), "goToShareCallback");
        assertEquals(200, shared.get("code").getAsInt());
        // Answer names the chosen option as type 2.
        assertEquals(2, shared.get("type").getAsInt());
    }

    @Test
    public void aRecordingIsUploadedWhenStopped() {
        shadowOf(app).grantPermissions(Manifest.permission.RECORD_AUDIO);
        // Recording starts with a 60-second duration and is stopped at once. The upload runs in
        // the background, so the test polls for the answer.
        call("{\"fcName\":\"startRecordAudio\",\"data\":{\"duration\":60}}");
        call("{\"fcName\":\"stopRecordAudio\"}");
        ServerRule.waitFor(() -> shadowOf(web).getLastLoadedUrl().startsWith("javascript:TM_AutoStopRecordAudio"));
        JsonObject recorded = answer(shadowOf(web).getLastLoadedUrl(), "TM_AutoStopRecordAudio");
        // Answer comes through TM_AutoStopRecordAudio with code 0; the JSON is the assertion
        // message. Its URL must equal the server's first stored upload.
        assertEquals(recorded.toString(), 0, recorded.get("code").getAsInt());
        assertEquals(server.server.store().list("uploads").get(0).getAsJsonObject().get("url").getAsString(), recorded.get("url").getAsString());
    }

    /**
     * Depth-first search for a TextView whose text equals the given string. contentEquals compares
     * the CharSequence directly, so styled text still matches. Returns null if nothing matches.
     */
    private static View withText(View root, String text) {
        if (root instanceof android.widget.TextView && text.contentEquals(((android.widget.TextView) root).getText())) return root;
        if (root instanceof android.view.ViewGroup) {
            for (int i = 0; i < ((android.view.ViewGroup) root).getChildCount(); i++) {
                View found = withText(((android.view.ViewGroup) root).getChildAt(i), text);
                if (found != null) return found;
            }
        }
        return null;
    }
}
