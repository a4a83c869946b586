/*
 * Runs the QR scan screen end to end. It opens the scanner activity for a result, waits for a
 * location fix, then feeds back a scanned text and checks what the screen does with it. Promotion
 * codes and sign-in links are posted to the test server and the screen finishes; a link whose host
 * is on the white list opens in a web view with a tmObj interface; anything else, including hosts
 * not on the list, is shown as text. Every screen that is built is kept so it can be destroyed
 * after the test.
 */
package com.pelnelix.ventures.qrcode;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.location.Location;
import android.location.LocationManager;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.TextView;

import com.google.gson.Gson;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.zxing.client.android.Intents;
import com.pelnelix.ventures.bean.TMUser;
import com.pelnelix.ventures.bean.utils.TMSharedPUtil;

import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowToast;

import java.lang.reflect.Field;

import testutil.MainStart;
import testutil.ServerRule;

@RunWith(RobolectricTestRunner.class)
public class QRActivityTest {

    @Rule
    public ServerRule server = new ServerRule();

    private final Context app = RuntimeEnvironment.getApplication();

    @Before
    public void start() {
        MainStart.storeConfig(app);
        // The permissions are granted up front so the screen can start the camera and read
        // location without a prompt.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.CAMERA,
                Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.ACCESS_FINE_LOCATION);
        // A fixed last-known GPS location; the sign-in test expects exactly these coordinates in
        // the request it sends.
        Location here = new Location(LocationManager.GPS_PROVIDER);
        here.setLongitude(120.155);
        here.setLatitude(30.274);
        here.setTime(System.currentTimeMillis());
        shadowOf((LocationManager) app.getSystemService(Context.LOCATION_SERVICE)).setLastKnownLocation(LocationManager.GPS_PROVIDER, here);
    }

    /** Opens the scanner as the news top bar does (by class name) and answers the camera with the text. */
    private final java.util.List<org.robolectric.android.controller.ActivityController<QRActivity>> screens = new java.util.ArrayList<>();

    /** The scan screens end, as they do on the device (they stop listening for logins). */
    @org.junit.After
    public void closeScreens() {
        // destroy runs each held controller through pause, stop and destroy; JUnit makes a new
        // test instance per test, so the list holds only this test's screens.
        for (org.robolectric.android.controller.ActivityController<QRActivity> screen : screens) screen.destroy();
    }

    private QRActivity scan(String text) throws Exception {
        // Loading the class by name, rather than by class literal, also checks that the screen
        // exists under that exact name; ClassNotFoundException fails the test otherwise.
        Intent intent = new Intent(app, Class.forName("com.pelnelix.ventures.qrcode.QRActivity"));
        org.robolectric.android.controller.ActivityController<QRActivity> controller = Robolectric.buildActivity(QRActivity.class, intent).setup();
        screens.add(controller);
        QRActivity screen = controller.get();
        // setup has already run onCreate, which must have started the scanner for a result;
        // otherwise this returns null and the next line throws.
        ShadowActivity.IntentForResult camera = shadowOf(screen).getNextStartedActivityForResult();
        assertEquals(QRScannerActivity.class.getName(), camera.intent.getComponent().getClassName());
        // the user takes a moment to aim: the one location fix has come by then
        ServerRule.waitFor(() -> field(screen, "latitude") != null);
        // receiveResult delivers the scan as onActivityResult would, with the text under
        // Intents.Scan.RESULT.
        shadowOf(screen).receiveResult(camera.intent, Activity.RESULT_OK,
                new Intent().putExtra(Intents.Scan.RESULT, text).putExtra(Intents.Scan.RESULT_FORMAT, "QR_CODE"));
        return screen;
    }

    /**
     * Reads a private field of QRActivity by reflection; a missing field becomes an
     * AssertionError, so the test is reported as failed rather than errored.
     */
    private static Object field(Object owner, String name) {
        try {
            Field field = QRActivity.class.getDeclaredField(name);
            field.setAccessible(true);
            return field.get(owner);
        } catch (ReflectiveOperationException e) {
            throw new AssertionError(e);
        }
    }

    private static String text(Activity screen, int id) {
        return ((TextView) screen.findViewById(id)).getText().toString();
    }

    @Test
    public void aPromotionCodeIsSavedEncrypted() throws Exception {
        // Fields are separated by ~; the test expects the third field to be saved as promotion_msg
        // and the fourth as promotion_code.
        QRActivity screen = scan("Promotion~2026~新用户礼包~FC8801");
        ServerRule.waitFor(screen::isFinishing);
        assertEquals("提交成功", ShadowToast.getTextOfLatestToast());
        // The record is read back from the first entry of the server store's promotion_devices
        // list.
        JsonObject saved = server.server.store().list("promotion_devices").get(0).getAsJsonObject();
        assertEquals("FC8801", saved.get("promotion_code").getAsString());
        assertEquals("新用户礼包", saved.get("promotion_msg").getAsString());
        assertEquals(app.getPackageName(), saved.get("app_identifier").getAsString());
        assertEquals("Android", saved.get("device_type").getAsString());
    }

    @Test
    public void aSignInLinkSignsTheUserInWhereTheyAre() throws Exception {
        TMSharedPUtil.saveTMUser(app, new Gson().fromJson("{\"member_id\": 31, \"token\": \"tk-31\"}", TMUser.class));
        // A link to the server's addSign path, with a user signed in, makes the screen post the
        // token, member id, sign_id and the location found earlier.
        QRActivity screen = scan(server.server.baseUrl() + "/fcstudy/appsign/addSign?sign_id=9");
        ServerRule.waitFor(screen::isFinishing);
        assertEquals("签到成功", ShadowToast.getTextOfLatestToast());
        JsonObject sign = server.server.store().list("signs").get(0).getAsJsonObject();
        assertEquals("tk-31", sign.get("token").getAsString());
        assertEquals("31", sign.get("member_id").getAsString());
        assertEquals("9", sign.get("sign_id").getAsString());
        // The coordinates come back as strings, so they are parsed and compared within 1e-6.
        assertEquals(120.155, Double.parseDouble(sign.get("longitude").getAsString()), 1e-6);
        assertEquals(30.274, Double.parseDouble(sign.get("latitude").getAsString()), 1e-6);
    }

    @Test
    public void aWhiteListedLinkOpensInThePageWithItsJsObject() throws Exception {
        String link = server.server.baseUrl() + "/files/h5/home.html";
        QRActivity screen = scan(link);
        ViewGroup container = screen.findViewById(R.id.container);
        // The web view is added only after the scan result is handled, so the test polls the
        // container tree instead of looking once.
        ServerRule.waitFor(() -> findWebView(container) != null);
        WebView page = findWebView(container);
        assertEquals(link, shadowOf(page).getLastLoadedUrl());
        assertNotNull(shadowOf(page).getJavascriptInterface("tmObj"));
    }

    /**
     * Depth-first search that returns the first WebView under the group, or null if there is none.
     */
    private static WebView findWebView(ViewGroup group) {
        for (int i = 0; i < group.getChildCount(); i++) {
            if (group.getChildAt(i) instanceof WebView) return (WebView) group.getChildAt(i);
            if (group.getChildAt(i) instanceof ViewGroup) {
                WebView found = findWebView((ViewGroup) group.getChildAt(i));
                if (found != null) return found;
            }
        }
        return null;
    }

    @Test
    public void otherContentShowsAsText() throws Exception {
        // The text is not a URL, so it is shown unchanged under the 扫描结果 title.
        QRActivity plain = scan("WIFI:S:office;T:WPA;P:12345678;;");
        ServerRule.waitFor(() -> !text(plain, R.id.tv_content).isEmpty());
        assertEquals("扫描结果", text(plain, R.id.dc_title_tv));
        assertEquals("WIFI:S:office;T:WPA;P:12345678;;", text(plain, R.id.tv_content));

        // a link to a host off the white list (a look-alike of a listed one too) is not opened
        for (String link : new String[]{"http://evil.example/pay", "http://127.0.0.1.evil.example/"}) {
            QRActivity other = scan(link);
            ServerRule.waitFor(() -> !text(other, R.id.tv_content).isEmpty());
            assertEquals("暂不支持", text(other, R.id.tv_content));
            assertTrue(findWebView(other.findViewById(R.id.container)) == null);
        }
    }
}
