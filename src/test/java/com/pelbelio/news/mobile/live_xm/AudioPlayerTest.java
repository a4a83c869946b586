/*
 * Exercises the audio player page against the test server with Robolectric's media player made to
 * report one-minute tracks. The page is reached from a tapped album row, from a tapped audio in
 * the TV show list, or from a bare intent for a signed-in member. Playback is observed through the
 * shared MusicPlayer singleton, so waits advance the main looper until its state changes. Started
 * intents are captured and built by the test, and their controllers are kept in a list closed
 * after every test.
 */
package com.pelbelio.news.mobile.live_xm;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.google.gson.Gson;
import com.ixnevex.fc.musicplayer.MusicPlayer;
import com.ixnevex.tvlive2.ui.ShowListActivity;
import com.pelbelio.news.mobile.live_xm.audio.ui.AudioDetailsActivity;
import com.pelbelio.news.mobile.live_xm.audio.ui.AudioPlayActivity;
import com.pelbelio.news.mobile.live_xm.view.CustomSeekBar;
import com.pelnelix.ventures.bean.TMUser;
import com.pelnelix.ventures.bean.utils.TMSharedPUtil;

import org.junit.After;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowMediaPlayer;

import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

import testutil.MainStart;
import testutil.ServerRule;

/** The audio player page (AudioDetailsActivity), from an album and from the TV and radio module. */
@RunWith(RobolectricTestRunner.class)
public class AudioPlayerTest {

    @Rule
    public ServerRule server = new ServerRule();

    private final List<ActivityController<?>> opened = new ArrayList<>();

    @Before
    public void everyTrackLastsAMinute() {
        // MediaInfo(60_000, 0) makes every source 60,000 ms long and ready with no preparation
        // delay.
        ShadowMediaPlayer.setMediaInfoProvider(source -> new ShadowMediaPlayer.MediaInfo(60_000, 0));
        // The config is stored before any activity is built, since setup reads it.
        MainStart.storeConfig(RuntimeEnvironment.getApplication());
    }

    @After
    public void close() {
        for (ActivityController<?> c : opened) c.pause().stop().destroy();
    }

    private AudioDetailsActivity start(Intent intent) {
        ActivityController<AudioDetailsActivity> c = Robolectric.buildActivity(AudioDetailsActivity.class, intent).setup();
        opened.add(c);
        return c.get();
    }

    /**
     * Each poll advances the main looper 50 ms so player callbacks run, and returns when isPlaying
     * equals playing. getInstance is called without an isInitialize check.
     */
    private static void waitPlaying(boolean playing) {
        ServerRule.waitFor(() -> {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
            return MusicPlayer.getInstance().isPlaying() == playing;
        });
    }

    private static String title(AudioDetailsActivity page) {
        return ((TextView) page.findViewById(R.id.tv_title)).getText().toString();
    }

    private static String playingId() {
        MusicPlayer player = MusicPlayer.getInstance();
        // Maps the player's current queue index to that entry's track id.
        return player.getMusic(player.getPlayingIndex()).getMusicId();
    }

    /** An album's page (theme 11) with its track "浙江故事（音频）" tapped. */
    private ActivityController<AudioPlayActivity> albumWithATrackTapped() {
        ActivityController<AudioPlayActivity> album = Robolectric.buildActivity(AudioPlayActivity.class,
                new Intent(RuntimeEnvironment.getApplication(), AudioPlayActivity.class).putExtra("theme_id", 11)).setup();
        opened.add(album);
        RecyclerView list = album.get().findViewById(R.id.recycler_media);
        ServerRule.waitFor(() -> list.getChildCount() == 4);
        LiveScreens.row(list, "浙江故事（音频）").performClick();
        return album;
    }

    @Test
    public void anAlbumsTrackPlaysPausesMovesOnAndBackAndSeeks() {
        AudioDetailsActivity page = start(shadowOf(albumWithATrackTapped().get()).getNextStartedActivity());

        waitPlaying(true);
        // The tapped row's track, id 102, is the one the queue plays.
        assertEquals("102", playingId());
        ServerRule.waitFor(() -> "浙江故事（音频）".equals(title(page)));
        // the page loads the track's details twice (its start and the track's change): let the later
        // answer land too, or it may come after the next track's (nothing on screen tells it)
        ServerRule.settle();
        ImageView play = page.findViewById(R.id.image_play);
        // The drawable's source resource tells the state: the pause icon while playing, the play
        // icon once paused.
        assertEquals(R.mipmap.live_xm_audio_pause, shadowOf(play.getDrawable()).getCreatedFromResId());
        play.performClick();
        // Pausing takes effect at once, so this checks without waiting; resuming needs
        // waitPlaying.
        assertFalse(MusicPlayer.getInstance().isPlaying());
        assertEquals(R.mipmap.live_xm_audio_play, shadowOf(play.getDrawable()).getCreatedFromResId());
        play.performClick();
        waitPlaying(true);

        // the progress bar follows the track (a minute long) and a drag moves the track
        CustomSeekBar seek = page.findViewById(R.id.seekbar);
        // A maximum of 60 matches the 60,000 ms duration counted in seconds.
        ServerRule.waitFor(() -> seek.getMaxProgress() == 60);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(3));
        // After 3 seconds of looper time at least 2 are expected, leaving a second of slack for
        // updates still pending.
        assertTrue(seek.getProgress() >= 2);
        // Releasing at three quarters of the track should seek near 45 of 60; the check below
        // accepts 40 or more.
        drag(seek, 0.75f);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(1100));
        assertTrue("at " + seek.getProgress(), seek.getProgress() >= 40);

        page.findViewById(R.id.image_next).performClick();
        waitPlaying(true);
        // Next moves from 102 to 105; two steps back then reach 102 and 101, each checked by its
        // title.
        assertEquals("105", playingId());
        ServerRule.waitFor(() -> "西湖夜话".equals(title(page)));
        page.findViewById(R.id.image_last).performClick();
        ServerRule.waitFor(() -> "浙江故事（音频）".equals(title(page)));
        page.findViewById(R.id.image_last).performClick();
        waitPlaying(true);
        assertEquals("101", playingId());
        ServerRule.waitFor(() -> "钱塘江大潮".equals(title(page)));
    }

    @Test
    public void leavingThePlayingPlayerShowsTheFloatingControlOnTheAlbum() {
        ActivityController<AudioPlayActivity> album = albumWithATrackTapped();
        ActivityController<AudioDetailsActivity> page = Robolectric.buildActivity(AudioDetailsActivity.class,
                shadowOf(album.get()).getNextStartedActivity());
        // Lifecycle order of a real launch: the album pauses, the details page starts, and only
        // then is the album stopped.
        album.pause();
        page.setup();
        album.stop();
        waitPlaying(true);

        page.pause();
        // Returning reverses it: the page pauses, the album restarts and resumes, and the page is
        // destroyed. The music is still playing when the album's floating control is checked.
        album.restart().resume();
        page.stop().destroy();
        assertTrue(album.get().findViewById(com.ixnevex.fc.musicplayer.R.id.iv_show_control_view).isShown());
    }

    @Test
    public void theTvListsAudioOpensThePlayerOnThatAudio() {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), ShowListActivity.class)
                .putExtra("show_type", "tv").putExtra("show_id", 1);
        ActivityController<ShowListActivity> shows = Robolectric.buildActivity(ShowListActivity.class, intent).setup();
        opened.add(shows);
        View content = shows.get().findViewById(android.R.id.content);
        // The show list loads asynchronously, so this waits for the audio's title text.
        ServerRule.waitFor(() -> find(content, "浙江故事（音频）") != null);
        View row = find(content, "浙江故事（音频）");
        while (!(row.getParent() instanceof RecyclerView)) row = (View) row.getParent();
        row.performClick();

        Intent started = shadowOf(shows.get()).getNextStartedActivity();
        assertEquals(AudioDetailsActivity.class.getName(), started.getComponent().getClassName());
        AudioDetailsActivity page = start(started);
        ServerRule.waitFor(() -> "浙江故事（音频）".equals(title(page)));
        waitPlaying(true);
        MusicPlayer player = MusicPlayer.getInstance();
        // Opened from the show list, the queue holds only this audio, not a whole album.
        assertEquals(1, player.getMusicList().size());
        assertEquals("102", playingId());
        assertTrue(player.getMusicList().get(0).getUrl().endsWith("/files/audio/track1.m3u8"));
        // The praise count is read from the track details the server returned.
        assertEquals("3", ((TextView) page.findViewById(R.id.tv_praise_num)).getText().toString());
    }

    @Test
    public void aMemberStarsTheAudioAndTakesTheStarBack() {
        // A signed-in member with id 102 and token "t" is saved, so the star requests are sent as
        // that member.
        TMSharedPUtil.saveTMUser(RuntimeEnvironment.getApplication(), new Gson().fromJson("{\"member_id\": 102, \"member_name\": \"wangfang\", \"token\": \"t\"}", TMUser.class));
        AudioDetailsActivity page = start(new Intent(RuntimeEnvironment.getApplication(), AudioDetailsActivity.class).putExtra("video_id", 102));
        ServerRule.waitFor(() -> "浙江故事（音频）".equals(title(page)));
        // Lets the details requests finish, so a late answer cannot overwrite the star's state
        // after the click.
        ServerRule.settle();
        CheckBox star = page.findViewById(R.id.image_love);
        star.performClick();
        // Both the server's "video_stars" record and the box's checked state must change, since
        // either may lag.
        ServerRule.waitFor(() -> server.server.store().list("video_stars").size() == 1 && star.isChecked());
        star.performClick();
        ServerRule.waitFor(() -> server.server.store().list("video_stars").size() == 0 && !star.isChecked());
    }

    /** A finger pressing the bar's knob and letting go at this share of its track. */
    private static void drag(CustomSeekBar seek, float at) {
        long t = SystemClock.uptimeMillis();
        float left = seek.getWidth() * 0.2f, x = left + (seek.getWidth() - 2 * left) * at;
        seek.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, left, seek.getHeight() / 2f, 0));
        seek.dispatchTouchEvent(MotionEvent.obtain(t, t + 50, MotionEvent.ACTION_MOVE, x, seek.getHeight() / 2f, 0));
        seek.dispatchTouchEvent(MotionEvent.obtain(t, t + 100, MotionEvent.ACTION_UP, x, seek.getHeight() / 2f, 0));
    }

    /**
     * Depth-first, returning the first TextView whose text equals text. Unlike
     * TvRadioScreens.text, it does not require the view to be shown.
     */
    private static TextView find(View root, String text) {
        if (root instanceof TextView && text.contentEquals(((TextView) root).getText())) return (TextView) root;
        if (root instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) root).getChildCount(); i++) {
                TextView found = find(((ViewGroup) root).getChildAt(i), text);
                if (found != null) return found;
            }
        }
        return null;
    }
}
