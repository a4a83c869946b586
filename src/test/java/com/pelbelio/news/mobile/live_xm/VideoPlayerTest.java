/*
 * Checks the player's full-screen mode, which shows the comments as danmaku, and the floating
 * window that keeps a playing video going after its page pauses. start turns on video_float_play
 * in the stored base config, and every floating step depends on that. open builds a page and
 * blocks until its player is playing. The single test goes full screen and back, pauses the page
 * to float the video, taps the float to pause it and then to reopen the page at the saved
 * position, and finally quits the float through StartVideoDetailUtil.quitFloat.
 */
package com.pelbelio.news.mobile.live_xm;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;

import com.google.gson.Gson;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.pelbelio.news.mobile.live_xm.player.FcPlayer;
import com.pelbelio.news.mobile.live_xm.player.floating.FloatPlayerView;
import com.pelbelio.news.mobile.live_xm.player.floating.FloatWindow;
import com.pelbelio.news.mobile.live_xm.util.StartVideoDetailUtil;
import com.pelbelio.news.mobile.live_xm.video.ui.VideoPlayActivity;
import com.pelnelix.ventures.bean.TMUser;
import com.pelnelix.ventures.bean.utils.TMSharedPUtil;
import com.shuyu.gsyvideoplayer.video.base.GSYBaseVideoPlayer;

import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;

import java.time.Duration;

import master.flame.danmaku.ui.widget.DanmakuView;
import testutil.MainStart;
import testutil.ServerRule;

@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w400dp-h3000dp")
public class VideoPlayerTest {

    @Rule
    public ServerRule server = new ServerRule();

    private final Context app = RuntimeEnvironment.getApplication();

    @Before
    public void start() {
        MainStart.storeConfig(app);
        TMSharedPUtil.saveTMUser(app, new Gson().fromJson("{\"member_id\": 102, \"member_name\": \"wangfang\", \"token\": \"t\"}", TMUser.class));
        // the site lets a video go on playing in a floating window when its page is left
        JsonObject base = JsonParser.parseString(TMSharedPUtil.getTMBaseConfigString(app)).getAsJsonObject();
        base.addProperty("video_float_play", "1");
        TMSharedPUtil.saveTMBaseConfig(app, base.toString());
    }

    /**
     * setup runs the page through create to resume, and the method does not return until the
     * player reports the playing state.
     */
    private static ActivityController<VideoPlayActivity> open(Context context, Intent intent) {
        ActivityController<VideoPlayActivity> page = Robolectric.buildActivity(VideoPlayActivity.class, intent).setup();
        FcPlayer player = page.get().findViewById(R.id.fc_player);
        ServerRule.waitFor(() -> player.getCurrentState() == GSYBaseVideoPlayer.CURRENT_STATE_PLAYING);
        return page;
    }

    @Test
    public void fullScreenShowsTheCommentsAsDanmakuAndLeavingAPlayingVideoFloatsItUntilReopenedOrQuit() {
        // Only video_id is passed, with no detail item, so the page loads the video by id itself.
        ActivityController<VideoPlayActivity> first = open(app, new Intent(app, VideoPlayActivity.class).putExtra("video_id", 3101));
        VideoPlayActivity page = first.get();
        FcPlayer player = page.findViewById(R.id.fc_player);

        // full screen: its own controls, the comments as danmaku shown on demand; back returns
        player.getFullscreenButton().performClick();
        // getScreenState is true while the player is in full screen, where the full layer replaces
        // the normal one.
        assertTrue(player.getScreenState());
        assertEquals(View.VISIBLE, player.findViewById(R.id.full_layer).getVisibility());
        assertEquals(View.GONE, player.findViewById(R.id.normal_layer).getVisibility());
        DanmakuView danmaku = player.findViewById(R.id.dm_view);
        // the page sets its video twice (detail, then player): a load's danmaku may come twice
        ServerRule.waitFor(() -> danmaku.getDanmakus().size() >= 2);
        // The loaded danmaku must include a seeded comment's text.
        assertTrue(danmaku.getDanmakus().stream().anyMatch(d -> "早上的西湖最安静".equals(d.text.toString())));
        CheckBox danmu = player.findViewById(R.id.cb_danmu);
        danmu.performClick();
        assertEquals(View.VISIBLE, danmaku.getVisibility());
        // Back from full screen only leaves full screen; the page stays open.
        page.onBackPressed();
        assertTrue(!player.getScreenState() && !page.isFinishing());
        assertEquals(View.VISIBLE, player.findViewById(R.id.normal_layer).getVisibility());

        // leaving the playing video: it floats on from where it was
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(5));
        // Pausing a playing page with the flag on puts the video into the FloatWindow, whose
        // FloatPlayerView holds the player as its first child.
        first.pause();
        FloatWindow window = FloatWindow.get();
        assertTrue(window.isShowing());
        FloatPlayerView floating = (FloatPlayerView) window.getView();
        GSYBaseVideoPlayer floatPlayer = (GSYBaseVideoPlayer) floating.getChildAt(0);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
        ServerRule.waitFor(() -> floatPlayer.getCurrentState() == GSYBaseVideoPlayer.CURRENT_STATE_PLAYING);
        assertTrue(floatPlayer.getCurrentPositionWhenPlaying() >= 5000);
        // a tap on its middle pauses it, one on its corner reopens the page at that position
        tap(floating, floatPlayer.getWidth() / 2f, floatPlayer.getHeight() / 2f);
        assertEquals(GSYBaseVideoPlayer.CURRENT_STATE_PAUSE, floatPlayer.getCurrentState());
        tap(floating, floatPlayer.getWidth() - 10, floatPlayer.getY() + 10);
        Intent reopen = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertEquals(3101, reopen.getIntExtra("video_id", 0));
        // The reopen Intent carries the float's position in current_position, so the new page
        // resumes at or after that point.
        int at = reopen.getIntExtra("current_position", 0);
        assertTrue(at >= 5000);
        ActivityController<VideoPlayActivity> second = open(app, reopen);
        // Opening the page again closes the floating window.
        assertNull(FloatWindow.get());
        FcPlayer again = second.get().findViewById(R.id.fc_player);
        assertTrue(again.getCurrentPositionWhenPlaying() >= at);

        // the radio starting quits the floating video (StartVideoDetailUtil.quitFloat, by name)
        second.pause();
        GSYBaseVideoPlayer floatingAgain = (GSYBaseVideoPlayer) ((ViewGroup) FloatWindow.get().getView()).getChildAt(0);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
        ServerRule.waitFor(() -> floatingAgain.getCurrentState() == GSYBaseVideoPlayer.CURRENT_STATE_PLAYING);
        StartVideoDetailUtil.quitFloat();
        assertNull(FloatWindow.get());
        // quitFloat both removes the window and returns the player to its normal, not playing,
        // state.
        assertEquals(GSYBaseVideoPlayer.CURRENT_STATE_NORMAL, floatingAgain.getCurrentState());
    }

    /**
     * Sends a down and an up at the same point 50 ms apart, then idles the main looper so any
     * click handling posted by the view runs before the caller checks its state.
     */
    private static void tap(View view, float x, float y) {
        long t = SystemClock.uptimeMillis();
        view.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, x, y, 0));
        view.dispatchTouchEvent(MotionEvent.obtain(t, t + 50, MotionEvent.ACTION_UP, x, y, 0));
        shadowOf(Looper.getMainLooper()).idle();
    }
}
