/*
 * Robolectric test of the floating music control over the main screen. It plays the first station
 * from the 广播 tab, then checks four things: the floating cover appears, tapping it opens its menu,
 * play/pause toggles both playback and the icon, and close stops the play service and removes the
 * control. Playback and images arrive asynchronously, so the waits poll while advancing the main
 * looper.
 */
package com.ixnevex.fc.musicplayer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.pelnelix.ventures.navigation.BottomNavigationActivity;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowMediaPlayer;

import java.time.Duration;

import testutil.MainStart;
import testutil.ServerRule;

/**
 * A tall 360×1400 dp screen.
 */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w360dp-h1400dp")
public class FloatingControlTest {

    @Rule
    public ServerRule server = new ServerRule();

    @Test
    public void aPlayingStationFloatsOverTheScreenWithPlayPauseAndClose() {
        // Every source reports a 60 000 ms duration and prepares after 0 ms.
        ShadowMediaPlayer.setMediaInfoProvider(source -> new ShadowMediaPlayer.MediaInfo(60_000, 0));
        MainStart.storeConfig(RuntimeEnvironment.getApplication());
        ActivityController<BottomNavigationActivity> controller = Robolectric.buildActivity(BottomNavigationActivity.class).setup();
        BottomNavigationActivity main = controller.get();
        MainStart.clickTab(main, "广播");
        View play = main.findViewById(com.xw.tvlive2.R.id.image_play_radio);
        // Waits until the station list has loaded and shows the first station's title.
        ServerRule.waitFor(() -> "浙江之声".contentEquals(((TextView) main.findViewById(com.xw.tvlive2.R.id.tv_radio_title)).getText()));
        // There is no floating control before anything plays.
        assertNull(main.findViewById(R.id.iv_show_control_view));

        play.performClick();
        waitPlaying(true);
        ImageView cover = main.findViewById(R.id.iv_show_control_view);
        assertNotNull(cover);
        ImageView start = main.findViewById(R.id.image_start);
        // While playing, the button shows the pause icon.
        assertEquals(R.mipmap.music_ic_action_pause, shadowOf(start.getDrawable()).getCreatedFromResId());
        // the station's logo (the track playing) comes to the cover
        ServerRule.waitFor(() -> cover.getDrawable() != null);

        // the first tap on the cover opens the menu
        View menu = main.findViewById(R.id.linear_menu);
        // The menu starts collapsed at zero width.
        assertEquals(0, menu.getLayoutParams().width);
        cover.performClick();
        // Advancing 200 ms lets the menu finish opening before its width is read.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(200));
        assertTrue(menu.getLayoutParams().width > 0);

        start.performClick();
        // Pausing takes effect at once, so no wait is needed here, unlike resuming below.
        assertFalse(MusicPlayer.getInstance().isPlaying());
        assertEquals(R.mipmap.music_ic_action_play, shadowOf(start.getDrawable()).getCreatedFromResId());
        start.performClick();
        waitPlaying(true);
        assertEquals(R.mipmap.music_ic_action_pause, shadowOf(start.getDrawable()).getCreatedFromResId());

        main.findViewById(R.id.image_cancle).performClick();
        assertFalse(MusicPlayer.getInstance().isPlaying());
        assertFalse(MusicPlayer.getInstance().isRunningPlayService());
        assertNull(main.findViewById(R.id.iv_show_control_view));
        // Tears the activity down through its whole lifecycle.
        controller.pause().stop().destroy();
    }

    private static void waitPlaying(boolean playing) {
        ServerRule.waitFor(() -> {
            // Advances 50 ms on each poll so the player's posted callbacks get to run.
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
            return MusicPlayer.getInstance().isPlaying() == playing;
        });
    }
}
