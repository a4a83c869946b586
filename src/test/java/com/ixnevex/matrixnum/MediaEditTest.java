/*
 * Publishes a video as member 9, and edits it and a picture set through EditMediaActivity, against
 * the server that ServerRule runs. Content is looked up afterwards through stored, which scans the
 * server's contents. Files are checked by downloading them with body, which shows that the
 * uploaded bytes are what the server serves. editor reproduces the manuscript row's edit jump: it
 * builds a ManusItems, lets JumpUtils start the editor, and replays that intent into a new
 * activity. The picture set is added straight through the API with post rather than through a
 * screen.
 */
package com.ixnevex.matrixnum;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Looper;
import android.widget.TextView;

import com.google.gson.Gson;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.ixnevex.matrixnum.bean.ManusItems;
import com.ixnevex.matrixnum.ui.activity.EditMediaActivity;
import com.ixnevex.matrixnum.ui.activity.PostMediaActivity;
import com.ixnevex.matrixnum.utils.JumpUtils;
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
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowMediaMetadataRetriever;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.FileOutputStream;

import testutil.MainStart;
import testutil.ServerRule;

/** A video published and then edited; a picture set's manuscript edited (EditMediaActivity from the manuscripts' edit). */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w400dp-h1400dp")
public class MediaEditTest {

    @Rule
    public ServerRule server = new ServerRule();

    private final Context app = RuntimeEnvironment.getApplication();

    @Before
    public void start() {
        MainStart.storeConfig(app);
        // member 9 runs account 101
        TMSharedPUtil.saveTMUser(app, new Gson().fromJson("{\"member_id\": 9, \"member_nickname\": \"西湖小编\", \"token\": \"t\"}", TMUser.class));
    }

    @Test
    public void aVideoAndItsCoverAreUploadedPublishedListedAndEdited() throws Exception {
        // The clip's content is a known text so that the stored video address can later be
        // downloaded and compared with it.
        File clip = new File(app.getCacheDir(), "lake.mp4");
        try (FileOutputStream out = new FileOutputStream(clip)) {
            out.write("a lake clip".getBytes("UTF-8"));
        }
        // the device's decoder: the clip's frame for the cover
        ShadowMediaMetadataRetriever.addFrame(clip.getAbsolutePath(), -1, Bitmap.createBitmap(64, 36, Bitmap.Config.ARGB_8888));

        // the picker hands the chosen video on to the post screen
        Activity screen = Robolectric.buildActivity(PostMediaActivity.class, new Intent(app, PostMediaActivity.class)
                .putExtra("class_type", PostMediaActivity.VIDEO_TYPE).putExtra("extra_result_video_uri", clip.getAbsolutePath())).setup().get();
        shadowOf(Looper.getMainLooper()).idle();
        screen.findViewById(R.id.btn_post).performClick();
        // Posting without a title is refused with a toast before any upload.
        assertEquals("请输入标题", ShadowToast.getTextOfLatestToast());
        type(screen, "西湖晨跑");
        screen.findViewById(R.id.btn_post).performClick();
        ServerRule.waitFor(screen::isFinishing);
        assertEquals("发布成功", ShadowToast.getTextOfLatestToast());

        // listed among the account's videos, the clip and its cover under their own addresses
        JsonArray rows = com.google.gson.JsonParser.parseString(body(server.server.baseUrl()
                + "/fcmatrix/api/getMatrixContents?matrix_id=101&type=4&member_id=9&page=1")).getAsJsonObject()
                .getAsJsonObject("contentBean").getAsJsonArray("contentLists");
        assertEquals(1, rows.size());
        JsonObject video = stored(rows.get(0).getAsJsonObject().get("content_id").getAsInt());
        assertEquals("西湖晨跑", video.get("title").getAsString());
        // Downloading video_url returns the bytes written above, so the clip itself was uploaded.
        assertEquals("a lake clip", body(video.get("video_url").getAsString()));
        // The cover is stored under its own address, separate from the video.
        assertNotEquals(video.get("video_url").getAsString(), video.get("img").getAsString());

        // edited from its manuscript: it comes back titled and is saved under the same video
        Activity edit = editor(video, 4);
        TextView title = edit.findViewById(R.id.tv_video_title);
        // The editor loads the content after it opens, so its title is awaited before being
        // changed.
        ServerRule.waitFor(() -> "西湖晨跑".contentEquals(title.getText()));
        type(edit, "西湖晨跑记");
        edit.findViewById(R.id.btn_post).performClick();
        ServerRule.waitFor(edit::isFinishing);
        assertEquals("修改成功", ShadowToast.getTextOfLatestToast());
        JsonObject saved = stored(video.get("content_id").getAsInt());
        assertEquals("西湖晨跑记", saved.get("title").getAsString());
        // The downloaded bodies are compared rather than the addresses, so the check holds as long
        // as the same clip is still served.
        assertEquals(body(video.get("video_url").getAsString()), body(saved.get("video_url").getAsString()));
    }

    @Test
    public void aPictureSetIsEditedWithItsCoverAndPictures() {
        // a picture set as the picture-set screen publishes it
        String cover = server.server.baseUrl() + "/files/matrix/cover.png";
        // img is sent with a trailing comma after the cover address. After the edit, the stored
        // img must equal the bare cover address.
        post("/fcmatrix/api/addArticle", "{\"member_id\": 9, \"type\": 2, \"title\": \"孤山梅花\", \"content\": \"\", \"img\": \"" + cover
                + ",\", \"img_arr\": [{\"imageUrl\": \"" + cover + "\", \"depict\": \"梅花初开\"}]}");
        JsonArray contents = server.server.store().object("matrix").getAsJsonArray("contents");
        // The last stored content is the picture set just posted.
        JsonObject set = contents.get(contents.size() - 1).getAsJsonObject();

        Activity edit = editor(set, 2);
        TextView title = edit.findViewById(R.id.edit_title);
        // The editor's title has to show the loaded value before the edit, or setText could be
        // overwritten when the load finishes.
        ServerRule.waitFor(() -> "孤山梅花".contentEquals(title.getText()));
        title.setText("孤山梅花盛开");
        edit.findViewById(R.id.tv_post).performClick();
        ServerRule.waitFor(edit::isFinishing);
        assertEquals("修改成功", ShadowToast.getTextOfLatestToast());
        JsonObject saved = stored(set.get("content_id").getAsInt());
        assertEquals("孤山梅花盛开", saved.get("title").getAsString());
        assertEquals(cover, saved.get("img").getAsString());
        // The first picture keeps both its address and its description 梅花初开 through the edit.
        JsonObject picture = saved.getAsJsonArray("img_arr").get(0).getAsJsonObject();
        assertEquals(cover, picture.get("imageUrl").getAsString());
        assertEquals("梅花初开", picture.get("depict").getAsString());
    }

    /** The editor the manuscript row's 编辑 opens. */
    private Activity editor(JsonObject content, int type) {
        // Only the id and the type are filled in. These are the fields the edit jump is given
        // here, and type 4 or 2 selects the video or picture-set form.
        ManusItems item = new ManusItems();
        item.content_id = content.get("content_id").getAsInt();
        item.type = type;
        Activity host = Robolectric.buildActivity(Activity.class).setup().get();
        JumpUtils.navigateEdit(host, item);
        Intent intent = shadowOf(host).getNextStartedActivity();
        assertEquals(EditMediaActivity.class.getName(), intent.getComponent().getClassName());
        // The intent recorded from the plain host activity is replayed into the editor, and the
        // looper is idled so its first posted work runs.
        Activity edit = Robolectric.buildActivity(EditMediaActivity.class, intent).setup().get();
        shadowOf(Looper.getMainLooper()).idle();
        return edit;
    }

    /** A title typed into the video screen's input box. */
    private static void type(Activity screen, String text) {
        screen.findViewById(R.id.tv_video_title).performClick();
        // The most recent dialog is taken to be the input box that the title click just opened.
        Dialog input = ShadowDialog.getLatestDialog();
        ((TextView) input.findViewById(R.id.edit_input)).setText(text);
        input.findViewById(R.id.tv_sure).performClick();
    }

    /**
     * Unlike the checks in the other files, a missing id fails at once with an AssertionError. It
     * is called only after the waits that make the content present.
     */
    private JsonObject stored(int contentId) {
        for (JsonElement c : server.server.store().object("matrix").getAsJsonArray("contents")) {
            if (c.getAsJsonObject().get("content_id").getAsInt() == contentId) return c.getAsJsonObject();
        }
        throw new AssertionError("no content " + contentId);
    }

    private void post(String path, String json) {
        // Sends the JSON as a POST body and requires a 200 reply. An IOException fails the test
        // with its cause.
        okhttp3.RequestBody body = okhttp3.RequestBody.create(okhttp3.MediaType.parse("application/json; charset=utf-8"), json);
        try (okhttp3.Response response = new okhttp3.OkHttpClient().newCall(
                new okhttp3.Request.Builder().url(server.server.baseUrl() + path).post(body).build()).execute()) {
            assertEquals(200, response.code());
        } catch (java.io.IOException e) {
            throw new AssertionError(e);
        }
    }

    private static String body(String url) {
        // Fetches any address and returns its body as a string, which is used both for API replies
        // and for stored files.
        try (okhttp3.Response response = new okhttp3.OkHttpClient().newCall(new okhttp3.Request.Builder().url(url).build()).execute()) {
            return response.body().string();
        } catch (java.io.IOException e) {
            throw new AssertionError(e);
        }
    }
}
