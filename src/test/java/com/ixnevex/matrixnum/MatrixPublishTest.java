/*
 * Publishes as member 9 through PostMediaActivity and its answer and live screens, against the
 * server that ServerRule runs. Each flow first checks an input rule through the toast the screen
 * shows, then completes the post. The test waits for the screen to finish or for the success
 * toast, and then confirms the result by reading the server's store through lastOf or by querying
 * its API with get. The live flow also goes through the album picker and checks the streaming
 * screen that gets started.
 */
package com.ixnevex.matrixnum;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.os.Looper;
import android.widget.TextView;

import androidx.fragment.app.FragmentActivity;

import com.google.gson.Gson;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.ixnevex.matrixnum.ui.activity.PostMediaActivity;
import com.ixnevex.matrixnum.ui.activity.ReplyQuestionActivity;
import com.ixnevex.matrixnum.ui.activity.SWCameraStreamingActivity;
import com.pelnelix.ventures.bean.TMUser;
import com.pelnelix.ventures.bean.utils.TMSharedPUtil;

import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.FileOutputStream;
import java.util.ArrayList;

import testutil.MainStart;
import testutil.ServerRule;

@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w400dp-h1400dp")
public class MatrixPublishTest {

    @Rule
    public ServerRule server = new ServerRule();

    private final Context app = RuntimeEnvironment.getApplication();

    @Before
    public void start() {
        MainStart.storeConfig(app);
        // member 9 runs account 101
        TMSharedPUtil.saveTMUser(app, new Gson().fromJson("{\"member_id\": 9, \"member_nickname\": \"西湖小编\", \"token\": \"t\"}", TMUser.class));
    }

    /**
     * Builds the post screen from the given intent, whose class_type extra picks the form, and
     * idles so the screen's posted work has run before any view is used.
     */
    private FragmentActivity publish(Intent intent) {
        FragmentActivity screen = Robolectric.buildActivity(PostMediaActivity.class, intent).setup().get();
        shadowOf(Looper.getMainLooper()).idle();
        return screen;
    }

    @Test
    public void anArticleIsCheckedPublishedAndListedForTheAccount() {
        FragmentActivity screen = publish(new Intent(app, PostMediaActivity.class).putExtra("class_type", PostMediaActivity.ARTICLE_TYPE));
        screen.findViewById(R.id.tv_post).performClick();
        // An empty title is caught with a toast, and the screen stays open.
        assertEquals("标题不能为空", ShadowToast.getTextOfLatestToast());

        ((TextView) screen.findViewById(R.id.edit_title)).setText("西湖区冬季便民服务");
        ((TextView) screen.findViewById(R.id.edit_content)).setText("各街道设立服务点。");
        screen.findViewById(R.id.tv_post).performClick();
        // The screen finishes only after a successful post, so the success toast is read after
        // this wait.
        ServerRule.waitFor(screen::isFinishing);
        assertEquals("发布成功", ShadowToast.getTextOfLatestToast());
        // the account's article list now has it
        JsonObject listed = get("/fcmatrix/api/getMatrixContents?matrix_id=101&type=1&member_id=9&page=1");
        boolean found = false;
        for (JsonElement row : listed.getAsJsonObject("contentBean").getAsJsonArray("contentLists")) {
            // The |= keeps found true once any row's title matches.
            found |= row.getAsJsonObject().get("title").getAsString().equals("西湖区冬季便民服务");
        }
        assertTrue(found);
    }

    @Test
    public void aQuestionNeedsATitleAndIsStoredForTheAccount() {
        FragmentActivity screen = publish(new Intent(app, PostMediaActivity.class).putExtra("class_type", PostMediaActivity.QA_TYPE)
                .putExtra("matrix_id", 101).putExtra("matrix_name", "西湖区融媒体中心"));
        ((TextView) screen.findViewById(R.id.qa_title)).setText("停车");
        screen.findViewById(R.id.tv_post).performClick();
        // 停车 is two characters, under the five-character minimum, so the screen refuses it with a
        // toast.
        assertEquals("标题不能少于5个字", ShadowToast.getTextOfLatestToast());

        ((TextView) screen.findViewById(R.id.qa_title)).setText("景区周末哪里可以停车？");
        screen.findViewById(R.id.tv_post).performClick();
        // The toast is polled because the question's reply arrives after the click.
        ServerRule.waitFor(() -> "提问成功".equals(ShadowToast.getTextOfLatestToast()));
        // The last question stored is taken as the one just asked.
        JsonObject asked = lastOf("questions");
        assertEquals("景区周末哪里可以停车？", asked.get("question").getAsString());
        assertEquals(101, asked.get("matrix_id").getAsInt());
    }

    @Test
    public void anAnswerIsSavedOnTheQuestion() {
        Activity reply = Robolectric.buildActivity(ReplyQuestionActivity.class,
                new Intent(app, ReplyQuestionActivity.class).putExtra("qa_id", 601)).setup().get();
        // the layout's own text (提问) stands until the question comes
        ServerRule.waitFor(() -> "西湖区今年有哪些民生实事？".equals(((TextView) reply.findViewById(R.id.tv_question)).getText().toString()));
        ((TextView) reply.findViewById(R.id.edit_answer)).setText("共十件民生实事。");
        reply.findViewById(R.id.tv_push).performClick();
        ServerRule.waitFor(() -> "上传成功".equals(ShadowToast.getTextOfLatestToast()));
        // Only the entry with qa_id 601 is checked. If that entry is missing, the loop asserts
        // nothing.
        for (JsonElement q : server.server.store().object("matrix").getAsJsonArray("questions")) {
            if (q.getAsJsonObject().get("qa_id").getAsInt() == 601) {
                assertEquals("共十件民生实事。", q.getAsJsonObject().get("answer").getAsString());
            }
        }
    }

    @Test
    public void goingLiveChecksTitleAndCoverThenOpensTheStream() throws Exception {
        // Granting camera, storage and audio up front means the live flow does not stop at a
        // permission prompt.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.CAMERA,
                Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.RECORD_AUDIO);
        FragmentActivity screen = publish(new Intent(app, PostMediaActivity.class).putExtra("class_type", PostMediaActivity.LIVE_TYPE)
                .putExtra("matrix_id", 101));
        ((TextView) screen.findViewById(R.id.live_title)).setText("西湖夜游直播");
        screen.findViewById(R.id.btn_next).performClick();
        // A title without a cover is refused before anything is sent.
        assertEquals("封面不能为空", ShadowToast.getTextOfLatestToast());

        // the cover, picked from the album
        File cover = new File(app.getCacheDir(), "cover.jpg");
        // A small file in the cache directory serves as the picked cover. Only its path is handed
        // back as the picker's result.
        try (FileOutputStream out = new FileOutputStream(cover)) {
            out.write("cover".getBytes("UTF-8"));
        }
        screen.findViewById(R.id.image_url).performClick();
        Dialog album = ShadowDialog.getLatestDialog();
        album.findViewById(R.id.tv_photo_album).performClick();
        // The album option starts an activity for a result, and that request is answered here with
        // the file's path under select_result.
        ShadowActivity.IntentForResult pick = shadowOf(screen).getNextStartedActivityForResult();
        ArrayList<String> picked = new ArrayList<>();
        picked.add(cover.getAbsolutePath());
        shadowOf(screen).receiveResult(pick.intent, Activity.RESULT_OK, new Intent().putStringArrayListExtra("select_result", picked));

        screen.findViewById(R.id.btn_next).performClick();
        // With a cover present, the screen creates the live entry, starts the streaming screen and
        // finishes itself.
        ServerRule.waitFor(screen::isFinishing);
        Intent stream = shadowOf(screen).getNextStartedActivity();
        assertEquals(SWCameraStreamingActivity.class.getName(), stream.getComponent().getClassName());
        JsonObject live = lastOf("lives");
        assertEquals("西湖夜游直播", live.get("title").getAsString());
        // The publish address must end with /live/ followed by the live id the server stored.
        assertTrue(stream.getStringExtra("stream_publish_url").endsWith("/live/" + live.get("live_id").getAsInt()));
    }

    /**
     * Returns the last entry of the named array. An empty array throws from get with index -1.
     */
    private JsonObject lastOf(String list) {
        com.google.gson.JsonArray all = server.server.store().object("matrix").getAsJsonArray(list);
        return all.get(all.size() - 1).getAsJsonObject();
    }

    /**
     * Makes a synchronous GET to the server and parses the body as a JSON object. An IOException
     * becomes an AssertionError so the test fails with its cause.
     */
    private JsonObject get(String path) {
        try (okhttp3.Response response = new okhttp3.OkHttpClient().newCall(
                new okhttp3.Request.Builder().url(server.server.baseUrl() + path).build()).execute()) {
            return com.google.gson.JsonParser.parseString(response.body().string()).getAsJsonObject();
        } catch (java.io.IOException e) {
            throw new AssertionError(e);
        }
    }
}
