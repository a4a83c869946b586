/*
 * Drives the media-publishing screen under Robolectric against the test server and checks that
 * files sent in one publish each end up under their own address. Each test fills the screen
 * through its views and answers the recorded picker launch with a result intent. It then presses
 * post, waits for the screen to finish, and reads the server's stored "matrix" contents. The file
 * helper writes a cache file whose bytes are its own name, and body downloads a URL, so comparing
 * a download to a name shows which file sits behind an address. Before every test, the stored
 * config and a saved member with a token are set up.
 */
package com.ixnevex.matrixnum;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Looper;
import android.widget.TextView;

import androidx.fragment.app.FragmentActivity;

import com.google.gson.Gson;
import com.google.gson.JsonArray;
import com.google.gson.JsonObject;
import com.ixnevex.matisse.ui.MatisseActivity;
import com.ixnevex.matrixnum.ui.activity.PostMediaActivity;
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

import java.io.File;
import java.io.FileOutputStream;
import java.util.ArrayList;

import testutil.MainStart;
import testutil.ServerRule;

/** Files uploaded together in one publish keep their own addresses (the names are made from the time). */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w400dp-h1400dp")
public class UploadNamesTest {

    /**
     * Gives each test the server whose store and URLs the assertions below read.
     */
    @Rule
    public ServerRule server = new ServerRule();

    /**
     * The Robolectric application, used for cache files, intents and saved preferences.
     */
    private final Context app = RuntimeEnvironment.getApplication();

    @Before
    public void start() {
        // Both tests publish with this config and this member, id 9, already saved.
        MainStart.storeConfig(app);
        // member 9 runs account 101
        TMSharedPUtil.saveTMUser(app, new Gson().fromJson("{\"member_id\": 9, \"member_nickname\": \"西湖小编\", \"token\": \"t\"}", TMUser.class));
    }

    @Test
    public void threeCoversOfAPictureSetAreThreeFilesUnderThreeAddresses() throws Exception {
        // The ATLAS_TYPE extra opens the picture-set form, and setup() takes the activity through
        // create, start and resume before any view is touched.
        FragmentActivity screen = Robolectric.buildActivity(PostMediaActivity.class,
                new Intent(app, PostMediaActivity.class).putExtra("class_type", PostMediaActivity.ATLAS_TYPE)).setup().get();
        // Runs work queued on the main looper during setup, so the views below are in their loaded
        // state.
        shadowOf(Looper.getMainLooper()).idle();
        ((TextView) screen.findViewById(R.id.edit_title)).setText("西湖十景之三潭印月");
        // The three-image option is picked before covers are added, so the picker result below is
        // taken as three covers.
        screen.findViewById(R.id.radio_three_img).performClick();
        screen.findViewById(R.id.btn_add_cover).performClick();
        // The picker launch that Robolectric recorded; answering its intent with receiveResult
        // delivers the chosen paths to the screen as the picker would.
        ShadowActivity.IntentForResult pick = shadowOf(screen).getNextStartedActivityForResult();
        ArrayList<String> covers = new ArrayList<>();
        // Each file holds its own name, so one.jpg holds the bytes "one", and a later download of
        // "one" proves that address belongs to that file.
        for (String name : new String[]{"one", "two", "three"}) {
            covers.add(file(name).getAbsolutePath());
        }
        shadowOf(screen).receiveResult(pick.intent, Activity.RESULT_OK,
                new Intent().putStringArrayListExtra(MatisseActivity.EXTRA_RESULT_SELECTION_PATH, covers));

        // the set's one picture and its words
        android.view.View item = ((android.view.ViewGroup) screen.findViewById(R.id.recycler)).getChildAt(0);
        // The set's single item gets its picture through the same picker round trip, this time
        // with one path.
        item.findViewById(R.id.image_cover).performClick();
        pick = shadowOf(screen).getNextStartedActivityForResult();
        ArrayList<String> picture = new ArrayList<>();
        picture.add(file("four").getAbsolutePath());
        shadowOf(screen).receiveResult(pick.intent, Activity.RESULT_OK,
                new Intent().putStringArrayListExtra(MatisseActivity.EXTRA_RESULT_SELECTION_PATH, picture));
        // Moves the main-looper clock 100 ms on, so work posted with a delay after the pick runs
        // first.
        shadowOf(Looper.getMainLooper()).idleFor(java.time.Duration.ofMillis(100));
        // The first child is looked up again because the list may have rebound its rows after the
        // picture arrived.
        item = ((android.view.ViewGroup) screen.findViewById(R.id.recycler)).getChildAt(0);
        item.findViewById(R.id.edit_descrep).performClick();
        // The words dialog is the latest one shown; its text is set and then confirmed with its
        // sure button.
        android.app.Dialog words = org.robolectric.shadows.ShadowDialog.getLatestDialog();
        ((TextView) words.findViewById(R.id.edit_content)).setText("三潭印月");
        words.findViewById(R.id.tv_sure).performClick();

        // After post, waitFor polls until the screen is finishing, which is taken as the end of
        // the publish and its uploads.
        screen.findViewById(R.id.tv_post).performClick();
        ServerRule.waitFor(screen::isFinishing);
        JsonArray contents = server.server.store().object("matrix").getAsJsonArray("contents");
        // The newest stored entry is the last element of contents.
        JsonObject set = contents.get(contents.size() - 1).getAsJsonObject();
        assertEquals("西湖十景之三潭印月", set.get("title").getAsString());
        // img holds the cover addresses joined by commas, so three covers must give three parts.
        String[] images = set.get("img").getAsString().split(",");
        assertEquals(3, images.length);
        java.util.Set<String> served = new java.util.HashSet<>();
        // A set ignores order. If two covers shared one address, two downloads would return the
        // same body, and the set would come out as, for example, {one, three}, failing the
        // comparison.
        for (String image : images) served.add(body(image));
        assertEquals(new java.util.HashSet<>(java.util.Arrays.asList("one", "two", "three")), served);
    }

    /** The video screen's clock instrumented: its two uploads are named in one millisecond, as a fast device does. */
    @Test
    @Config(instrumentedPackages = "com.ixnevex.matrixnum.ui.MediaVideoFragment")
    public void aVideoAndItsCoverNamedInOneMillisecondKeepTheirAddressesAndArePostedOnce() throws Exception {
        // The clip's bytes are "clip", so the posted video address can later be checked by
        // download.
        File clip = new File(app.getCacheDir(), "clip.mp4");
        java.nio.file.Files.write(clip.toPath(), "clip".getBytes("UTF-8"));
        // Registers a 64 by 36 bitmap for the clip path at time -1, so the shadow retriever has a
        // frame to return when the screen asks for one.
        org.robolectric.shadows.ShadowMediaMetadataRetriever.addFrame(clip.getAbsolutePath(), -1,
                android.graphics.Bitmap.createBitmap(64, 36, android.graphics.Bitmap.Config.ARGB_8888));
        // VIDEO_TYPE, with the clip path as the video extra, opens the video form on that file.
        Activity screen = Robolectric.buildActivity(PostMediaActivity.class, new Intent(app, PostMediaActivity.class)
                .putExtra("class_type", PostMediaActivity.VIDEO_TYPE).putExtra("extra_result_video_uri", clip.getAbsolutePath())).setup().get();
        // Lets queued main-looper work finish, so the title view is ready for the click.
        shadowOf(Looper.getMainLooper()).idle();
        // The title is entered through an input dialog and confirmed, so the post below carries
        // "钱塘江大潮".
        screen.findViewById(R.id.tv_video_title).performClick();
        android.app.Dialog input = org.robolectric.shadows.ShadowDialog.getLatestDialog();
        ((TextView) input.findViewById(R.id.edit_input)).setText("钱塘江大潮");
        input.findViewById(R.id.tv_sure).performClick();
        screen.findViewById(R.id.btn_post).performClick();
        // Waits until the screen is finishing, then sleeps 300 ms and idles the looper. Any later
        // post then has time to reach the server, so the count below would catch a second post.
        ServerRule.waitFor(screen::isFinishing);
        Thread.sleep(300);
        shadowOf(Looper.getMainLooper()).idle();

        java.util.List<JsonObject> posted = new ArrayList<>();
        // Only entries with this test's title are kept, so entries stored earlier do not count.
        for (com.google.gson.JsonElement c : server.server.store().object("matrix").getAsJsonArray("contents")) {
            if ("钱塘江大潮".equals(c.getAsJsonObject().get("title").getAsString())) posted.add(c.getAsJsonObject());
        }
        // The video address must still serve "clip", so the cover uploaded in the same millisecond
        // did not take the video's address.
        assertEquals("clip", body(posted.get(0).get("video_url").getAsString()));
        // Exactly one stored entry for the title means the publish was posted once.
        assertEquals(1, posted.size());
    }

    /**
     * Writes "<content>.jpg" in the cache directory, holding content as UTF-8 bytes and replacing
     * any earlier file with that name.
     */
    private File file(String content) throws java.io.IOException {
        File file = new File(app.getCacheDir(), content + ".jpg");
        try (FileOutputStream out = new FileOutputStream(file)) {
            out.write(content.getBytes("UTF-8"));
        }
        return file;
    }

    private static String body(String url) {
        // A new OkHttpClient fetches the URL and returns the body as a string. The
        // try-with-resources closes the response, and an IOException becomes an AssertionError, so
        // a failed download fails the test.
        try (okhttp3.Response response = new okhttp3.OkHttpClient().newCall(new okhttp3.Request.Builder().url(url).build()).execute()) {
            return response.body().string();
        } catch (java.io.IOException e) {
            throw new AssertionError(e);
        }
    }
}
