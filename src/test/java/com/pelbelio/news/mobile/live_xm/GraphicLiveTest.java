/*
 * Tests the graphic-live flow in Robolectric for member 12 against the test server. The first test
 * opens the live tab's menu, lists the graphic lives, and sends a text-only post and then a
 * text-and-picture post through the create screen. It checks what the server stored, reads both
 * posts back on the live's page and deletes one from the host's edit list. The list activity
 * `graphic` stays alive throughout, and every later screen is built from an intent it started. The
 * second test follows the camera path, from the create screen's take-photo choice through
 * TakeVideoActivity and back.
 */
package com.pelbelio.news.mobile.live_xm;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.view.View;
import android.widget.EditText;
import android.widget.PopupWindow;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.google.gson.Gson;
import com.google.gson.JsonArray;
import com.google.gson.JsonObject;
import com.ixnevex.matisse.ui.MatisseActivity;
import com.pelbelio.news.mobile.live_xm.view.TakeVideoActivity;
import com.pelnelix.ventures.bean.TMUser;
import com.pelnelix.ventures.bean.utils.TMSharedPUtil;
import com.pelnelix.ventures.navigation.BottomNavigationActivity;

import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.FileOutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.ArrayList;
import java.util.Collections;

import testutil.MainStart;
import testutil.ServerRule;

/**
 * The tall screen qualifier keeps more RecyclerView rows laid out at once, so rows searched by
 * text are actually bound.
 */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w400dp-h2000dp")
public class GraphicLiveTest {

    @Rule
    public ServerRule server = new ServerRule();

    private final Context app = RuntimeEnvironment.getApplication();

    @Before
    public void start() {
        // The config and member 12's login are saved before each test; every screen built
        // afterwards reads them.
        MainStart.storeConfig(app);
        TMSharedPUtil.saveTMUser(app, new Gson().fromJson(
                "{\"member_id\": 12, \"member_nickname\": \"主持人小王\", \"token\": \"t12\"}", TMUser.class));
    }

    /**
     * A single test, because each step uses the screens and the posts created by the step before
     * it.
     */
    @Test
    public void aHostPostsTextAndAPictureToAGraphicLiveAndTheyAreListedBack() throws Exception {
        // a member who may host sees the live button; its menu opens the graphic lives
        BottomNavigationActivity main = LiveScreens.openLiveTab();
        View liveBtn = main.findViewById(R.id.live_btn);
        // The live button becomes visible only after the tab has finished loading, so the test
        // waits for it instead of asserting right away.
        ServerRule.waitFor(() -> liveBtn.getVisibility() == View.VISIBLE);
        liveBtn.performClick();
        // The live button's menu is a PopupWindow, found as the latest one the application shadow
        // has recorded.
        PopupWindow menu = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
        menu.getContentView().findViewById(R.id.linear_img_txt).performClick();
        LiveGraphicActivity graphic = Robolectric.buildActivity(LiveGraphicActivity.class,
                shadowOf(main).getNextStartedActivity()).setup().get();
        RecyclerView lives = graphic.findViewById(R.id.recycler_view);
        LiveScreens.waitForText(lives, "防汛一线图文直播");
        // The other seeded lives are listed too, so the list is not limited to the one live used
        // below.
        assertTrue(LiveScreens.texts(lives).containsAll(java.util.Arrays.asList("科技周开幕", "迎春灯会")));

        // nothing to send is refused; text is sent
        LiveScreens.row(lives, "防汛一线图文直播").findViewById(R.id.tv_add).performClick();
        // 102 is the id of "防汛一线图文直播" in the server's data; the create screen reads it from this
        // extra.
        Intent add = shadowOf(graphic).getNextStartedActivity();
        assertEquals(102, add.getIntExtra("live_id", 0));
        CreateGraphicLiveActivity create = Robolectric.buildActivity(CreateGraphicLiveActivity.class, add).setup().get();
        // With neither text nor a picture, sending stops at the "发送内容为空" toast.
        create.findViewById(R.id.create_btn).performClick();
        assertEquals("发送内容为空", ShadowToast.getTextOfLatestToast());
        ((EditText) create.findViewById(R.id.edit_review)).setText("洪水退去，道路恢复通行");
        // The counter shows the characters typed out of 300: the text is 4 + 1 + 6 = 11
        // characters.
        assertEquals("11/300", ((TextView) create.findViewById(R.id.tv_count)).getText().toString());
        create.findViewById(R.id.create_btn).performClick();
        // The screen finishing means the post was accepted.
        ServerRule.waitFor(create::isFinishing);
        assertEquals("发送成功", ShadowToast.getTextOfLatestToast());

        // a picture picked from the photos is uploaded first, then posted with the text
        File photo = new File(app.getCacheDir(), "dam.png");
        // A real 8×8 PNG is written so the picture can be decoded and shown; its byte length is
        // compared with the stored upload later.
        try (FileOutputStream out = new FileOutputStream(photo)) {
            Bitmap.createBitmap(8, 8, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        // A fresh create screen is built from the same intent because the previous one has
        // finished.
        create = Robolectric.buildActivity(CreateGraphicLiveActivity.class, add).setup().get();
        create.findViewById(R.id.choose_image).performClick();
        // choose_image opens a dialog that offers picking a photo or taking one.
        ShadowDialog.getLatestDialog().findViewById(R.id.pick_photo).performClick();
        Intent pick = shadowOf(create).getNextStartedActivityForResult().intent;
        assertEquals(MatisseActivity.class.getName(), pick.getComponent().getClassName());
        // putStringArrayListExtra needs an ArrayList, hence the copy of the singleton list.
        shadowOf(create).receiveResult(pick, Activity.RESULT_OK, new Intent().putStringArrayListExtra(
                MatisseActivity.EXTRA_RESULT_SELECTION_PATH, new ArrayList<>(Collections.singletonList(photo.getPath()))));
        // The delete control appears only once a picture is attached.
        assertEquals(View.VISIBLE, create.findViewById(R.id.image_delete).getVisibility());
        ((EditText) create.findViewById(R.id.edit_review)).setText("大坝现场");
        create.findViewById(R.id.create_btn).performClick();
        // create was reassigned above, so the lambda needs this effectively final copy.
        CreateGraphicLiveActivity sending = create;
        ServerRule.waitFor(sending::isFinishing);

        // The second stored post holds an array of parts: part 0 carries the text inside its own
        // content array, and part 1 has type 2 and the uploaded picture's URL.
        JsonArray posts = server.server.store().list("live_posts");
        assertEquals(2, posts.size());
        JsonArray parts = posts.get(1).getAsJsonObject().getAsJsonArray("content");
        assertEquals("大坝现场", parts.get(0).getAsJsonObject().getAsJsonArray("content").get(0).getAsString());
        JsonObject picture = parts.get(1).getAsJsonObject();
        assertEquals(2, picture.get("type").getAsInt());
        String url = picture.getAsJsonArray("content").get(0).getAsString();
        // Fetching the URL and comparing byte counts with the local file shows that the uploaded
        // picture was stored at full size.
        HttpURLConnection stored = (HttpURLConnection) new URL(url).openConnection();
        assertEquals(photo.length(), stored.getInputStream().readAllBytes().length);

        // the live's own page lists both posts, newest first, under the host's name
        LiveScreens.row(lives, "防汛一线图文直播").performClick();
        Intent page = shadowOf(graphic).getNextStartedActivity();
        VideoNewPlayActivity live = Robolectric.buildActivity(VideoNewPlayActivity.class, page).setup().get();
        RecyclerView pics = live.findViewById(R.id.recycler_view);
        LiveScreens.waitForText(pics, "洪水退去，道路恢复通行");
        java.util.List<String> texts = LiveScreens.texts(pics);
        // "Newest first" means the later post has the lower index; passing the whole list as the
        // message prints it if the check fails.
        assertTrue(texts.toString(), texts.indexOf("大坝现场") < texts.indexOf("洪水退去，道路恢复通行"));
        // The first text starts with the host's nickname followed by two spaces.
        assertTrue(texts.toString(), texts.get(0).startsWith("主持人小王  "));

        // the host's list of the live's posts deletes one
        LiveScreens.row(lives, "防汛一线图文直播").findViewById(R.id.tv_edit).performClick();
        LiveImgEditActivity edit = Robolectric.buildActivity(LiveImgEditActivity.class,
                shadowOf(graphic).getNextStartedActivity()).setup().get();
        RecyclerView mine = edit.findViewById(R.id.recycler_view);
        LiveScreens.waitForText(mine, "洪水退去，道路恢复通行");
        LiveScreens.row(mine, "洪水退去，道路恢复通行").findViewById(R.id.tv_delet).performClick();
        // The test waits for the deleted row to leave the list. posts is the same store array read
        // earlier, so its size of 1 shows the server dropped the post.
        ServerRule.waitFor(() -> !LiveScreens.texts(mine).contains("洪水退去，道路恢复通行"));
        assertTrue(LiveScreens.texts(mine).contains("大坝现场"));
        assertEquals(1, posts.size());
        // Editing is done from a screen started by the list, so the list activity itself stays
        // open.
        assertFalse(graphic.isFinishing());
    }

    /**
     * Covers taking a picture, the path the first test does not use.
     */
    @Test
    public void aPictureTakenWithTheCameraAppIsHandedBackToThePost() throws Exception {
        // The camera screen needs these permissions; granting them up front keeps it from stopping
        // at a permission request.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(android.Manifest.permission.RECORD_AUDIO,
                android.Manifest.permission.CAMERA, android.Manifest.permission.WRITE_EXTERNAL_STORAGE);
        CreateGraphicLiveActivity create = Robolectric.buildActivity(CreateGraphicLiveActivity.class,
                new Intent().putExtra("live_id", 102)).setup().get();
        create.findViewById(R.id.choose_image).performClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.take_photo).performClick();
        Intent take = shadowOf(create).getNextStartedActivityForResult().intent;
        // TakeVideoActivity is built from the create screen's intent so that it starts the camera
        // app itself.
        TakeVideoActivity taking = Robolectric.buildActivity(TakeVideoActivity.class, take).setup().get();

        // the camera app is handed a content address it may write to, not a file address
        Intent capture = shadowOf(taking).getNextStartedActivityForResult().intent;
        // The camera app receives a content URI in EXTRA_OUTPUT together with the write-grant
        // flag; a file URI could not be written by another app.
        android.net.Uri output = capture.getParcelableExtra(android.provider.MediaStore.EXTRA_OUTPUT);
        assertEquals("content", output.getScheme());
        assertTrue((capture.getFlags() & Intent.FLAG_GRANT_WRITE_URI_PERMISSION) != 0);
        // the camera app writes the picture where that address points
        assertEquals("take_external", output.getPathSegments().get(0));
        // The file written here is the one the content address resolves to: a JPEG named by the
        // URI's last segment in the external cache dir.
        try (FileOutputStream out = new FileOutputStream(new File(app.getExternalCacheDir(), output.getLastPathSegment()))) {
            Bitmap.createBitmap(8, 8, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.JPEG, 90, out);
        }
        // The camera result comes with null data, so the screen has to find the picture through
        // the output address it handed out.
        shadowOf(taking).receiveResult(capture, Activity.RESULT_OK, null);
        Intent taken = shadowOf(taking).getResultIntent();
        // obtain extracts the picture's path from the result; the file being non-empty shows the
        // camera's write was found.
        assertTrue(new File(TakeVideoActivity.obtain(taken)).length() > 0);
        // Forwarding the result to the create screen attaches the picture, which shows the delete
        // control.
        shadowOf(create).receiveResult(take, Activity.RESULT_OK, taken);
        assertEquals(View.VISIBLE, create.findViewById(R.id.image_delete).getVisibility());
    }
}
