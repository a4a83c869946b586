/*
 * Covers both ways a short video reaches publishing under Robolectric. The first test holds the
 * record button, on the recorder opened from the news menu, past its time limit. It then follows
 * the next buttons through the trim screen to the publish screen. The second test gives the
 * publish screen a cache file whose frame and size are registered on Robolectric's media retriever
 * shadow. It checks the empty-title refusal, publishes, reads the account's list over HTTP, then
 * edits the video and checks the stored record.
 */
package com.ixnevex.matrixnum;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.media.MediaMetadataRetriever;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.TextView;

import com.google.gson.Gson;
import com.google.gson.JsonObject;
import com.ixnevex.matrixnum.ui.activity.CreateShortVideoActivity;
import com.ixnevex.matrixnum.ui.activity.PushShortActivity;
import com.ixnevex.matrixnum.ui.activity.VideoTrimActivity;
import com.ixnevex.matrixnum.utils.Config;
import com.pelnelix.ventures.bean.TMUser;
import com.pelnelix.ventures.bean.utils.TMSharedPUtil;
import com.pelnelix.ventures.tm_qing_news.common.NavigateUtils;

import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowMediaMetadataRetriever;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.FileOutputStream;
import java.nio.file.Files;
import java.time.Duration;

import testutil.MainStart;
import testutil.ServerRule;

/** Short videos: recorded (at most 60 s) or captured, then titled, uploaded, published, listed and edited. */
@RunWith(RobolectricTestRunner.class)
public class ShortVideoPublishTest {

    /**
     * A fresh in-process server per test; server.server gives its base URL and its live store.
     */
    @Rule
    public ServerRule server = new ServerRule();

    private final Context app = RuntimeEnvironment.getApplication();

    @Before
    public void start() {
        // Config and a logged-in member 9 are stored before any screen is built, so the screens
        // find them on creation.
        MainStart.storeConfig(app);
        // member 9 runs account 101
        TMSharedPUtil.saveTMUser(app, new Gson().fromJson("{\"member_id\": 9, \"member_nickname\": \"西湖小编\", \"token\": \"t\"}", TMUser.class));
    }

    @Test
    public void aRecordingStopsAtSixtySecondsAndGoesOnToThePublishScreen() throws Exception {
        // the news publish menu's "拍短视频"
        Activity host = Robolectric.buildActivity(Activity.class).setup().get();
        // navigateShort only starts an activity from the bare host; that intent is taken and built
        // into the recorder.
        NavigateUtils.navigateShort(host);
        Intent intent = shadowOf(host).getNextStartedActivity();
        Activity recorder = Robolectric.buildActivity(CreateShortVideoActivity.class, intent).setup().get();
        View record = recorder.findViewById(R.id.btn_start);
        // Press and release share downTime t. Between them the main looper's clock moves 70 s,
        // past the limit, so only the recorder's own timer can stop the recording.
        long t = SystemClock.uptimeMillis();
        record.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 10, 10, 0));
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(70));
        record.dispatchTouchEvent(MotionEvent.obtain(t, SystemClock.uptimeMillis(), MotionEvent.ACTION_UP, 10, 10, 0));
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(View.VISIBLE, recorder.findViewById(R.id.linear_finish).getVisibility());
        // The recording file holds one section of exactly 60000 ms although 70 s passed, which
        // shows the cap at 60 s.
        assertEquals("section 0: 60000 ms\n", new String(Files.readAllBytes(new File(Config.RECORD_FILE_PATH).toPath()), "UTF-8"));

        // Next leads to the trim screen, and its next leads to the publish screen with the
        // recording's path unchanged.
        recorder.findViewById(R.id.btn_next).performClick();
        Intent trim = shadowOf(recorder).getNextStartedActivity();
        assertEquals(VideoTrimActivity.class.getName(), trim.getComponent().getClassName());
        Activity trimmer = Robolectric.buildActivity(VideoTrimActivity.class, trim).setup().get();
        trimmer.findViewById(R.id.btn_next).performClick();
        Intent push = shadowOf(trimmer).getNextStartedActivity();
        assertEquals(PushShortActivity.class.getName(), push.getComponent().getClassName());
        assertEquals(Config.RECORD_FILE_PATH, push.getStringExtra("filePath"));
    }

    @Test
    public void aVideoNeedsATitleThenItAndItsCoverAreUploadedPublishedListedAndEdited() throws Exception {
        // The file's text later comes back from the uploaded video address.
        File clip = new File(app.getCacheDir(), "clip.mp4");
        try (FileOutputStream out = new FileOutputStream(clip)) {
            out.write("a short clip".getBytes("UTF-8"));
        }
        // the device's decoder: the clip's first frame and size
        ShadowMediaMetadataRetriever.addFrame(clip.getAbsolutePath(), -1, Bitmap.createBitmap(72, 128, Bitmap.Config.ARGB_8888));
        ShadowMediaMetadataRetriever.addMetadata(clip.getAbsolutePath(), MediaMetadataRetriever.METADATA_KEY_VIDEO_WIDTH, "720");
        ShadowMediaMetadataRetriever.addMetadata(clip.getAbsolutePath(), MediaMetadataRetriever.METADATA_KEY_VIDEO_HEIGHT, "1280");

        // the intent the short-video tab sends with the captured file
        Activity screen = Robolectric.buildActivity(PushShortActivity.class,
                new Intent(app, PushShortActivity.class).putExtra("filePath", clip.getAbsolutePath())).setup().get();
        // With no title the push only toasts and nothing is sent.
        screen.findViewById(R.id.btn_push).performClick();
        assertEquals("标题不能为空", ShadowToast.getTextOfLatestToast());

        ((TextView) screen.findViewById(R.id.et_comment)).setText("湖滨初雪");
        screen.findViewById(R.id.btn_push).performClick();
        // The video upload, the cover upload and the publish run off the main thread; the screen
        // closing marks their end.
        ServerRule.waitFor(screen::isFinishing);
        assertEquals("发布成功", ShadowToast.getTextOfLatestToast());

        // the account's short videos, newest first
        JsonObject row = com.google.gson.JsonParser.parseString(body(server.server.baseUrl()
                + "/fcmatrix/api/getShortVideos?member_id=9&cls=3&id=101&sort=2&page=1")).getAsJsonObject()
                .getAsJsonArray("data").get(0).getAsJsonObject();
        assertEquals("湖滨初雪", row.get("name").getAsString());
        assertEquals("720", row.get("video_width").getAsString());
        String video = row.get("video_url").getAsString();
        String cover = row.get("video_img").getAsString();
        // Video and cover are stored at different addresses. The cover is only checked to be
        // non-empty, since its bytes come from encoding the registered frame.
        assertNotEquals(video, cover);
        assertEquals("a short clip", body(video));
        assertTrue(body(cover).length() > 0);

        // edited: it comes back with its title and is saved under the same addresses
        Activity edit = Robolectric.buildActivity(PushShortActivity.class,
                new Intent(app, PushShortActivity.class).putExtra("content_id", row.get("id").getAsInt())).setup().get();
        TextView title = edit.findViewById(R.id.et_comment);
        ServerRule.waitFor(() -> "湖滨初雪".contentEquals(title.getText()));
        title.setText("湖滨初雪夜");
        edit.findViewById(R.id.btn_push).performClick();
        ServerRule.waitFor(edit::isFinishing);
        assertEquals("修改成功", ShadowToast.getTextOfLatestToast());
        // Read from the live store. The unchanged video_url shows that saving without a new file
        // keeps the uploaded video.
        JsonObject saved = server.server.store().object("matrix").getAsJsonArray("shorts").get(0).getAsJsonObject();
        assertEquals("湖滨初雪夜", saved.get("name").getAsString());
        assertEquals(video, saved.get("video_url").getAsString());
    }

    /**
     * A blocking OkHttp call; the response is closed by try-with-resources, and an IOException
     * fails the test as an AssertionError.
     */
    private static String body(String url) {
        try (okhttp3.Response response = new okhttp3.OkHttpClient().newCall(new okhttp3.Request.Builder().url(url).build()).execute()) {
            return response.body().string();
        } catch (java.io.IOException e) {
            throw new AssertionError(e);
        }
    }
}
