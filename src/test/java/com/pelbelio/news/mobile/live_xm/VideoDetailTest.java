/*
 * Checks the video detail page as the album page opens it: playback, adverts, related and album
 * lists, counters, like, star and follow, and switching to another album video. It also checks
 * that the page refuses an Intent that carries no video. fromAlbum builds the album-style Intent
 * from the server's list through the app's own Api. settle, text and fromAlbum are package-level
 * helpers that other tests here use as well (VideoCommentsTest calls settle). Like, star and
 * follow are checked both on screen and in the server's store, keyed on member 102 saved in start.
 */
package com.pelbelio.news.mobile.live_xm;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.google.gson.Gson;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.pelbelio.news.mobile.live_xm.network.Api;
import com.pelbelio.news.mobile.live_xm.player.FcPlayer;
import com.pelbelio.news.mobile.live_xm.pojo.VideoItem;
import com.pelbelio.news.mobile.live_xm.video.ui.VideoPlayActivity;
import com.pelbelio.news.mobile.live_xm.view.AdViewFlipper;
import com.pelnelix.ventures.bean.TMUser;
import com.pelnelix.ventures.bean.utils.TMSharedPUtil;
import com.shuyu.gsyvideoplayer.GSYVideoManager;

import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowToast;

import testutil.MainStart;
import testutil.ServerRule;

@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w400dp-h3000dp")
public class VideoDetailTest {

    @Rule
    public ServerRule server = new ServerRule();

    private final Context app = RuntimeEnvironment.getApplication();

    @Before
    public void start() {
        MainStart.storeConfig(app);
        TMSharedPUtil.saveTMUser(app, new Gson().fromJson("{\"member_id\": 102, \"member_name\": \"wangfang\", \"token\": \"t\"}", TMUser.class));
    }

    /** The album page opens a video as it does (AudioPlayActivity.gotoPlay): the item, its album. */
    static Intent fromAlbum(Context context, int videoId) {
        for (VideoItem item : Api.getInstance().service.listsFront(41, 999, 1).blockingFirst().baseRep.getData()) {
            if (item.getVideo_id() == videoId) {
                return new Intent(context, VideoPlayActivity.class).putExtra("detail", item)
                        .putExtra("moduleName", "视频").putExtra("video_id", videoId).putExtra("theme_id", 41);
            }
        }
        throw new AssertionError("no album video " + videoId);
    }

    /**
     * This fails with a ClassCastException if the id is not a TextView, and with a
     * NullPointerException if the page has no such view.
     */
    static String text(VideoPlayActivity page, int id) {
        return ((TextView) page.findViewById(id)).getText().toString();
    }

    @Test
    public void theDetailPlaysWithItsAdvertsAndRelatedAndAlbumAndTheMemberLikesStarsFollowsAndSwitchesVideo() {
        VideoPlayActivity page = Robolectric.buildActivity(VideoPlayActivity.class, fromAlbum(app, 3101)).setup().get();
        FcPlayer player = page.findViewById(R.id.fc_player);
        // The player starts on its own once the page is set up, so the test only waits for the
        // playing state.
        ServerRule.waitFor(() -> player.getCurrentState() == FcPlayer.CURRENT_STATE_PLAYING);
        assertEquals("西湖晨景", text(page, R.id.title_tv));
        ServerRule.waitFor(() -> text(page, R.id.comment_tab_tv).equals("全部评论(3)"));
        // the flipper's two adverts under it, the watermark over it while it plays, the pause advert on pause
        AdViewFlipper flipper = page.findViewById(R.id.flipper);
        assertEquals(View.VISIBLE, flipper.getVisibility());
        // The flipper holds exactly two children, one per advert served for this video.
        assertEquals(2, flipper.getChildCount());
        assertEquals(View.VISIBLE, player.findViewById(R.id.water_ad_layout).getVisibility());
        // onVideoPause is called directly so the pause advert can be checked without going through
        // the controls.
        player.onVideoPause();
        assertEquals(View.VISIBLE, player.findViewById(R.id.pause_video_ad_layout).getVisibility());
        // related videos of its plate, the album with this one marked
        RecyclerView about = page.findViewById(R.id.recyler_about);
        ServerRule.waitFor(() -> LiveScreens.texts(about).contains("城市夜跑"));
        RecyclerView album = page.findViewById(R.id.album_list);
        // Album rows show their position before the title, so the second album item reads "2 .
        // 城市夜跑".
        ServerRule.waitFor(() -> LiveScreens.texts(album).contains("2 . 城市夜跑"));

        // like, star on the player, follow the account
        TextView likes = page.findViewById(R.id.praise_count_tv);
        // The seeded count is 10. One like makes 11 and stores a like for video 3101 by member
        // 102.
        assertEquals("10", likes.getText().toString());
        page.findViewById(R.id.praise_count_ib).performClick();
        ServerRule.waitFor(() -> "11".contentEquals(likes.getText()));
        assertTrue(marked("video_likes", "video_id", 3101));
        player.findViewById(R.id.cb_star).performClick();
        ServerRule.waitFor(() -> marked("video_stars", "video_id", 3101));
        TextView follow = page.findViewById(R.id.matrix_video_attent);
        assertEquals("关注", follow.getText().toString());
        follow.performClick();
        ServerRule.waitFor(() -> "已关注".contentEquals(follow.getText()));
        // Follows are kept in the follows array inside the store's "matrix" object rather than in
        // a top-level list, so the JsonArray overload of marked is used.
        assertTrue(marked(server.server.store().object("matrix").getAsJsonArray("follows"), "matrix_id", 101));

        // picking an album item makes the whole page that video's: title, player, counts, comments
        LiveScreens.row(album, "3 . 运河灯会").performClick();
        // Switching videos sends several requests; settle gives them about a second before the
        // page is read.
        settle();
        assertEquals("运河灯会", text(page, R.id.title_tv));
        // Only the part of the URL from "/files" on is compared, so the server's host and port do
        // not matter.
        assertEquals("/files/video/clip3.m3u8", player.getUrl().substring(player.getUrl().indexOf("/files")));
        assertEquals("全部评论(0)", text(page, R.id.comment_tab_tv));
        assertEquals("10", likes.getText().toString());
        // The watch count shows 1000 plus the stored scan_num, or plus 0 when the record has none.
        // For example, a scan_num of 5 would show "1005".
        assertEquals(String.valueOf(1000 + scan(3103)), text(page, R.id.watch_count_tv));
    }

    @Test
    public void aVideoPageWithoutItsVideoSaysTheParametersAreWrong() {
        // The Intent carries no extras, so the page has no video to load.
        ActivityController<VideoPlayActivity> page = Robolectric.buildActivity(VideoPlayActivity.class,
                new Intent(app, VideoPlayActivity.class)).setup();
        assertEquals("参数错误", ShadowToast.getTextOfLatestToast());
        assertTrue(page.get().isFinishing());
    }

    /** Lets the page's requests come back. */
    static void settle() {
        for (int i = 0; i < 20; i++) {
            shadowOf(android.os.Looper.getMainLooper()).idle();
            try {
                Thread.sleep(50);
            } catch (InterruptedException e) {
                throw new AssertionError(e);
            }
        }
        shadowOf(android.os.Looper.getMainLooper()).idle();
    }

    /**
     * Returns 0 both when no stored video has the id and when the matching record has no scan_num.
     */
    private int scan(int id) {
        for (JsonElement v : server.server.store().list("videos")) {
            JsonObject video = v.getAsJsonObject();
            if (video.get("id").getAsInt() == id) return video.has("scan_num") ? video.get("scan_num").getAsInt() : 0;
        }
        return 0;
    }

    private boolean marked(String list, String key, int id) {
        return marked(server.server.store().list(list), key, id);
    }

    /**
     * True only if some entry has the id under the given key and member_id 102. An entry that
     * lacks either field throws instead of being skipped.
     */
    private static boolean marked(com.google.gson.JsonArray list, String key, int id) {
        for (JsonElement e : list) {
            JsonObject mark = e.getAsJsonObject();
            if (mark.get(key).getAsInt() == id && mark.get("member_id").getAsInt() == 102) return true;
        }
        return false;
    }
}
