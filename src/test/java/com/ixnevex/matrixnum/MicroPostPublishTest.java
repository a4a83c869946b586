/*
 * Runs the whole micro-post flow in Robolectric against the test server. It fakes a GPS fix, then
 * feeds the picker, topic list and map results back into the screen by hand, publishes, and reads
 * the stored post back over HTTP. It then marks the post refused directly in the server's store
 * and edits it again from the manuscripts screen. start() stores the config and logs in member 9
 * before each test, so every request the screens make carries that member. get and body turn a
 * server path or an image URL into parsed JSON or raw text, which lets uploaded picture bytes be
 * compared with the files written by picture.
 */
package com.ixnevex.matrixnum;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;
import static testutil.Rows.row;

import android.Manifest;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.location.Location;
import android.location.LocationManager;
import android.os.Looper;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;

import androidx.recyclerview.widget.RecyclerView;

import com.google.gson.Gson;
import com.google.gson.JsonArray;
import com.google.gson.JsonObject;
import com.ixnevex.matisse.ui.MatisseActivity;
import com.ixnevex.matrixnum.bean.TopicResp;
import com.ixnevex.matrixnum.ui.ManuscriptOtherFragment;
import com.ixnevex.matrixnum.ui.activity.ManuscriptActivity;
import com.ixnevex.matrixnum.ui.activity.MapAddressActivity;
import com.ixnevex.matrixnum.ui.activity.MicrographicsActivity;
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
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.FileOutputStream;
import java.util.ArrayList;

import testutil.MainStart;
import testutil.ServerRule;

/** The micro-post screen the short-video tab opens: pictures, topic, place; published, listed, edited. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w400dp-h1400dp")
public class MicroPostPublishTest {

    /**
     * The rule gives each test a fresh server; its store is queried by URL and also changed in
     * place later in the test.
     */
    @Rule
    public ServerRule server = new ServerRule();

    /**
     * Application context, used for the cache files, the location service and the saved
     * preferences.
     */
    private final Context app = RuntimeEnvironment.getApplication();

    @Before
    public void start() {
        // Both the config and the logged-in user must be saved before any activity is built,
        // because the screens read them when they start.
        MainStart.storeConfig(app);
        // member 9 runs account 101
        TMSharedPUtil.saveTMUser(app, new Gson().fromJson("{\"member_id\": 9, \"member_nickname\": \"西湖小编\", \"token\": \"t\"}", TMUser.class));
    }

    /**
     * Writes the text's bytes into the cache dir under the given name, so an upload can later be
     * matched by its content; for example "lake.jpg" holds just the four bytes of "lake" and is
     * not a real image.
     */
    private File picture(String name, String content) throws Exception {
        File file = new File(app.getCacheDir(), name);
        try (FileOutputStream out = new FileOutputStream(file)) {
            out.write(content.getBytes("UTF-8"));
        }
        return file;
    }

    /**
     * One long test, because the edit half needs the post, its id and its image URLs produced by
     * the publish half.
     */
    @Test
    public void aPostWithPicturesTopicAndPlaceIsPublishedListedForTheAccountAndEditedFromTheManuscripts() throws Exception {
        // The permission and a last known GPS fix are set before the screen exists, so any
        // location request made while it starts gets this fix instead of nothing.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION);
        LocationManager manager = (LocationManager) app.getSystemService(Context.LOCATION_SERVICE);
        Location fix = new Location(LocationManager.GPS_PROVIDER);
        fix.setLatitude(30.2591);
        fix.setLongitude(120.1492);
        fix.setTime(System.currentTimeMillis());
        shadowOf(manager).setProviderEnabled(LocationManager.GPS_PROVIDER, true);
        shadowOf(manager).setLastKnownLocation(LocationManager.GPS_PROVIDER, fix);

        // setup() runs create, start and resume, so the views and their click listeners exist
        // before the first click.
        Activity screen = Robolectric.buildActivity(MicrographicsActivity.class, new Intent(app, MicrographicsActivity.class)).setup().get();
        ShadowActivity shadow = shadowOf(screen);
        // With no text, publishing stops at the empty-title toast and makes no request.
        screen.findViewById(R.id.btn_push).performClick();
        assertEquals("标题不能为空", ShadowToast.getTextOfLatestToast());

        // two pictures from the picker, through the grid's add cell
        RecyclerView grid = screen.findViewById(R.id.recycler_image);
        // Idling the main looper lets the grid lay out; before that getChildAt(0) would return
        // null. The first cell is the add cell.
        shadowOf(Looper.getMainLooper()).idle();
        grid.getChildAt(0).findViewById(R.id.image_add).performClick();
        // The add cell starts the picker for a result with at most 9 selectable pictures.
        ShadowActivity.IntentForResult pick = shadow.getNextStartedActivityForResult();
        assertEquals(MatisseActivity.class.getName(), pick.intent.getComponent().getClassName());
        assertEquals(9, pick.intent.getIntExtra(MatisseActivity.EXTRA_MAX_SELECTABLE, 0));
        ArrayList<String> picked = new ArrayList<>();
        picked.add(picture("lake.jpg", "lake").getAbsolutePath());
        picked.add(picture("bridge.jpg", "bridge").getAbsolutePath());
        // The selection is delivered back the way the picker would return it; the following idle
        // lets the adapter rebind before its count is read.
        shadow.receiveResult(pick.intent, Activity.RESULT_OK, new Intent().putStringArrayListExtra(MatisseActivity.EXTRA_RESULT_SELECTION_PATH, picked));
        shadowOf(Looper.getMainLooper()).idle();
        // 3 = the two picked pictures plus the add cell, which stays while fewer than 9 are
        // chosen.
        assertEquals(3, grid.getAdapter().getItemCount());

        // a topic from the topic list
        screen.findViewById(R.id.tv_topic).performClick();
        // Only the topic list's result matters here, so it is answered directly with a TopicResp
        // under the "topic" extra rather than by building that screen.
        Intent topics = shadow.getNextStartedActivityForResult().intent;
        TopicResp topic = new TopicResp();
        topic.id = 31;
        topic.name = "西湖夜景";
        shadow.receiveResult(topics, Activity.RESULT_OK, new Intent().putExtra("topic", topic));
        assertEquals("西湖夜景", ((TextView) screen.findViewById(R.id.tv_topic)).getText().toString());

        // the place, picked on the map
        screen.findViewById(R.id.tv_location).performClick();
        Intent place = shadow.getNextStartedActivityForResult().intent;
        assertEquals(MapAddressActivity.class.getName(), place.getComponent().getClassName());
        // The map screen is really built from the captured intent so that its own address lookup
        // runs; the wait ends once the server's address for the fix is shown.
        Activity map = Robolectric.buildActivity(MapAddressActivity.class, place).setup().get();
        ServerRule.waitFor(() -> "浙江省杭州市西湖区北山街断桥".contentEquals(((TextView) map.findViewById(R.id.location_tv)).getText()));
        map.findViewById(R.id.ensure).performClick();
        // The map's result code and intent, set by the ensure click, are forwarded unchanged, as
        // the system would hand them back to the caller.
        shadow.receiveResult(place, shadowOf(map).getResultCode(), shadowOf(map).getResultIntent());
        assertEquals("浙江省杭州市西湖区北山街断桥", ((TextView) screen.findViewById(R.id.tv_location)).getText().toString());

        ((TextView) screen.findViewById(R.id.et_comment)).setText("断桥边的初雪");
        // With text, a topic and pictures present, publish passes its checks; the screen finishing
        // marks the end of the uploads and the post request.
        screen.findViewById(R.id.btn_push).performClick();
        ServerRule.waitFor(screen::isFinishing);
        assertEquals("发布成功", ShadowToast.getTextOfLatestToast());

        // the account's community list has it first, with both pictures under their own addresses
        JsonObject row = get("/fcmatrix/api/micInfoList?member_id=9&type=3&id=101&page=1")
                .getAsJsonObject("micData").getAsJsonArray("micInfosList").get(0).getAsJsonObject();
        // The first row of member 9's list for account 101 is taken as the new post, since it is
        // listed first.
        assertEquals("断桥边的初雪", row.get("content").getAsString());
        assertEquals("西湖夜景", row.get("topicName").getAsString());
        assertEquals("浙江省杭州市西湖区北山街断桥", row.get("address").getAsString());
        // img is one comma-joined string. Two different URLs whose bodies are "lake" and "bridge"
        // show that each picture was uploaded separately and kept in picking order.
        String[] images = row.get("img").getAsString().split(",");
        assertEquals(2, images.length);
        assertNotEquals(images[0], images[1]);
        assertEquals("lake", body(images[0]));
        assertEquals("bridge", body(images[1]));

        // refused on review, it is edited from the account's manuscripts: it comes back on the screen
        int id = row.get("id").getAsInt();
        // The store's mics array is the data the server answers from, so editing it in place
        // changes what the app loads next. State 3 puts the post on the refused tab, and the
        // changed address lets the edit be checked against the server's copy rather than the
        // screen's earlier pick.
        JsonArray mics = server.server.store().object("matrix").getAsJsonArray("mics");
        mics.get(0).getAsJsonObject().addProperty("state", 3);
        mics.get(0).getAsJsonObject().addProperty("address", "断桥");
        FragmentActivity manuscripts = Robolectric.buildActivity(ManuscriptActivity.class).setup().get();
        shadowOf(Looper.getMainLooper()).idle();
        // The manuscript screen has several ManuscriptOtherFragment tabs; the fourth of them,
        // index 3, is the one expected to list refused posts.
        Fragment refusedTab = manuscripts.getSupportFragmentManager().getFragments().stream()
                .filter(f -> f instanceof ManuscriptOtherFragment).toArray(Fragment[]::new)[3];
        RecyclerView refused = refusedTab.getView().findViewById(R.id.recycler_view);
        // The test waits until the list holds two items; the edit button of the item at position 1
        // then opens the editor.
        ServerRule.waitFor(() -> refused.getAdapter().getItemCount() == 2);
        row(refused, 1).findViewById(R.id.tv_manuscript_edit).performClick();
        // The editor is started without a result, so getNextStartedActivity is used here rather
        // than the for-result variant.
        Intent editing = shadowOf(manuscripts).getNextStartedActivity();
        assertEquals(MicrographicsActivity.class.getName(), editing.getComponent().getClassName());
        // Built from that intent, the editor loads the post by itself; the wait ends when its text
        // arrives from the server.
        Activity edit = Robolectric.buildActivity(MicrographicsActivity.class, editing).setup().get();
        TextView text = edit.findViewById(R.id.et_comment);
        ServerRule.waitFor(() -> "断桥边的初雪".contentEquals(text.getText()));
        assertEquals("西湖夜景", ((TextView) edit.findViewById(R.id.tv_topic)).getText().toString());
        text.setText("断桥边的初雪（更新）");
        edit.findViewById(R.id.btn_push).performClick();
        ServerRule.waitFor(edit::isFinishing);
        // "修改成功" rather than "发布成功" shows the screen took the edit path and not a new publish.
        assertEquals("修改成功", ShadowToast.getTextOfLatestToast());
        // The same store object is checked: the id is unchanged, so the post was updated rather
        // than duplicated; the images match because none were picked again; and the address is the
        // one written into the store.
        JsonObject saved = mics.get(0).getAsJsonObject();
        assertEquals(id, saved.get("id").getAsInt());
        assertEquals("断桥边的初雪（更新）", saved.get("content").getAsString());
        assertEquals(row.get("img").getAsString(), saved.get("img").getAsString());
        assertEquals("断桥", saved.get("address").getAsString());
    }

    /**
     * Prefixes the server's base URL, fetches the body and parses it; getAsJsonObject throws if
     * the answer is not a JSON object.
     */
    private JsonObject get(String path) {
        return com.google.gson.JsonParser.parseString(body(server.server.baseUrl() + path)).getAsJsonObject();
    }

    /**
     * Makes a blocking GET with a new OkHttp client and returns the body text. try-with-resources
     * closes the response, and an IOException becomes an AssertionError so the calling test fails
     * without declaring it.
     */
    private static String body(String url) {
        try (okhttp3.Response response = new okhttp3.OkHttpClient().newCall(new okhttp3.Request.Builder().url(url).build()).execute()) {
            return response.body().string();
        } catch (java.io.IOException e) {
            throw new AssertionError(e);
        }
    }
}
