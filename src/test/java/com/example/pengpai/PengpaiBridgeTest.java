/*
 * Robolectric tests of a web page hosted by WebInvokeFragment inside FindThreeFragmentActivity,
 * driven through the fragment's postMessage bridge. Each test opens the page the way the discover
 * screen does, then sends JSON messages that name an fcName. It reads each reply as the WebView's
 * last loaded URL, in the form "javascript:callback('json')". ServerRule supplies the stub server
 * that the page loads from and whose store records uploads.
 */
package com.example.pengpai;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.net.Uri;
import android.os.Looper;
import android.webkit.WebView;

import com.google.gson.Gson;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.pelnelix.ventures.bean.TMUser;
import com.pelnelix.ventures.bean.utils.TMSharedPUtil;
import com.pelnelix.ventures.dmdrojtnoy.R;
import com.quavovik.tm_own_find.view.FindThreeFragmentActivity;

import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.File;
import java.io.FileOutputStream;

import testutil.MainStart;
import testutil.ServerRule;

@RunWith(RobolectricTestRunner.class)
public class PengpaiBridgeTest {

    /**
     * A fresh stub server for each test.
     */
    @Rule
    public ServerRule server = new ServerRule();

    private final Application app = RuntimeEnvironment.getApplication();
    private FindThreeFragmentActivity find;
    private WebInvokeFragment page;
    private WebView web;

    @Before
    public void openThePage() {
        // The configuration is stored before the activity is built.
        MainStart.storeConfig(app);
        // as the discover page's "澎湃号" service opens it
        Intent intent = new Intent(app.getPackageName() + ".find.normal").setClass(app, FindThreeFragmentActivity.class)
                .putExtra("type", 1).putExtra("url", WebInvokeFragment.class.getName()).putExtra("model_name", "澎湃号")
                .putExtra("param", "{\"urlStr\":\"/files/pengpai/index.html\"}");
        // setup() runs create, start and resume, so the fragment is attached and has loaded its
        // page before a test runs.
        find = Robolectric.buildActivity(FindThreeFragmentActivity.class, intent).setup().get();
        // In this host the fragment sits in find_container.
        page = (WebInvokeFragment) find.getSupportFragmentManager().findFragmentById(R.id.find_container);
        web = (WebView) page.getWebView().getView();
    }

    private String call(String message) {
        // Idling the main looper runs the work the message queued, so the reply has loaded by the
        // time it is read.
        page.postMessage(message);
        shadowOf(Looper.getMainLooper()).idle();
        return shadowOf(web).getLastLoadedUrl();
    }

    private static JsonObject answer(String url, String name) {
        // The URL is the failure message, so a wrong callback name shows what actually came back.
        assertTrue(url, url.startsWith("javascript:" + name + "('"));
        // Skips "javascript:" (11 characters), the name and "('" (2 characters), which is
        // name.length() + 13, and drops the trailing "')". For "getTMTokenCallback" (18
        // characters) the JSON starts at index 31.
        return JsonParser.parseString(url.substring(name.length() + 13, url.length() - 2)).getAsJsonObject();
    }

    @Test
    public void thePageTalksToTheAppAndOpensItsDetails() {
        // The relative urlStr from the launch param is resolved against the stub server's base
        // URL.
        assertEquals(server.server.baseUrl() + "/files/pengpai/index.html", shadowOf(web).getLastLoadedUrl());
        // calls without data
        assertEquals("javascript:getTMUserCallback('null')", call("{\"fcName\":\"getTMUser\"}"));
        // With no member signed in, the token is an empty string.
        assertEquals("", answer(call("{\"fcName\":\"getTMToken\"}"), "getTMTokenCallback").get("auth_token").getAsString());
        JsonObject bar = answer(call("{\"fcName\":\"getTitleBarParam\"}"), "getTitleBarParamCallback");
        assertEquals("color", bar.get("bgType").getAsString());
        assertEquals("澎湃号", bar.get("homeTitle").getAsString());
        // Only the leading 48 of headerHeight is checked.
        assertTrue(bar.get("headerHeight").getAsString().startsWith("48,"));

        // the login screen stores the member: the page is told, and then gets the member
        call("{\"fcName\":\"goToLogin\"}");
        // The bridge opens the login screen by an action built from the package name.
        assertEquals(app.getPackageName() + ".usercenter.login", shadowOf(find).getNextStartedActivity().getAction());
        TMSharedPUtil.saveTMUser(app, new Gson().fromJson("{\"member_id\": 9, \"member_name\": \"reader9\", \"token\": \"t9\"}", TMUser.class));
        // Once the member is saved, the page is told without another message, so the last loaded
        // URL is read directly.
        assertEquals("t9", answer(shadowOf(web).getLastLoadedUrl(), "nativeLoginCallback").get("auth_token").getAsString());
        assertEquals("reader9", answer(call("{\"fcName\":\"getTMUser\"}"), "getTMUserCallback").get("member_name").getAsString());

        // A relative detail URL, resolved the same way as the start page.
        call("{\"fcName\":\"skipToDetailsPage\",\"data\":{\"url\":\"/files/pengpai/detail.html\"}}");
        Intent details = shadowOf(find).getNextStartedActivity();
        assertEquals(WebInvokeActivity.class.getName(), details.getComponent().getClassName());
        WebInvokeActivity detailPage = Robolectric.buildActivity(WebInvokeActivity.class, details).setup().get();
        // In the standalone activity the fragment sits in android.R.id.custom.
        WebView detailWeb = (WebView) ((WebInvokeFragment) detailPage.getSupportFragmentManager().findFragmentById(android.R.id.custom)).getWebView().getView();
        assertEquals(server.server.baseUrl() + "/files/pengpai/detail.html", shadowOf(detailWeb).getLastLoadedUrl());
        // back walks the page's history before leaving
        shadowOf(detailWeb).pushEntryToHistory("a");
        // Two history entries leave exactly one step to go back.
        shadowOf(detailWeb).pushEntryToHistory("b");
        // The first back press goes back within the page.
        detailPage.onBackPressed();
        assertEquals(1, shadowOf(detailWeb).getGoBackInvocations());
        // With the history at its first entry, back now finishes the screen.
        detailPage.onBackPressed();
        assertTrue(detailPage.isFinishing());
    }

    @Test
    public void aPickedPictureAndARecordingAreUploaded() throws Exception {
        // Granted up front so the picker and the recorder start without permission prompts.
        shadowOf(app).grantPermissions(Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE,
                Manifest.permission.RECORD_AUDIO);
        // no count given: one picture
        call("{\"fcName\":\"uploadFile\",\"data\":{\"type\":\"0\"}}");
        // The picker was started for a result.
        Intent pick = shadowOf(find).getNextStartedActivityForResult().intent;
        // A small file in the cache stands as the picked picture.
        File picture = new File(app.getCacheDir(), "p.jpg");
        try (FileOutputStream out = new FileOutputStream(picture)) {
            out.write(new byte[]{1, 2, 3});
        }
        shadowOf(find).receiveResult(pick, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(picture)));
        // The upload finishes asynchronously, so the test polls until the callback URL appears.
        ServerRule.waitFor(() -> shadowOf(web).getLastLoadedUrl().startsWith("javascript:uploadFileCallback"));
        JsonObject uploaded = answer(shadowOf(web).getLastLoadedUrl(), "uploadFileCallback");
        assertEquals(200, uploaded.get("code").getAsInt());
        // The returned address must match the first upload the server stored.
        assertEquals(server.server.store().list("uploads").get(0).getAsJsonObject().get("url").getAsString(),
                uploaded.getAsJsonArray("data").get(0).getAsString());

        // A 30 s duration is requested, and stopRecordAudio follows at once, well before it runs
        // out.
        call("{\"fcName\":\"startRecordAudio\",\"data\":{\"duration\":30}}");
        call("{\"fcName\":\"stopRecordAudio\"}");
        ServerRule.waitFor(() -> shadowOf(web).getLastLoadedUrl().startsWith("javascript:startRecordAudioCallback"));
        JsonObject recorded = answer(shadowOf(web).getLastLoadedUrl(), "startRecordAudioCallback");
        // The recording is the server's second stored upload, after the picture.
        assertEquals(server.server.store().list("uploads").get(1).getAsJsonObject().get("url").getAsString(), recorded.get("filepath").getAsString());
    }
}
