/*
 * Exercises the radio tab: play and pause, share, replaying a past programme from the schedule,
 * switching stations, and refusing a station with no address. Every source handed to the shadow
 * media player is recorded in played, in order. The last entry is therefore the stream most
 * recently given to the player, and the assertions compare it with expected URLs. rows finds the
 * schedule's visible row buttons by their label, and the test counts or clicks them.
 */
package com.ixnevex.tvlive2;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager.widget.ViewPager;

import com.ixnevex.fc.musicplayer.MusicPlayer;
import com.ixnevex.tvlive2.ui.RadioProgramFragment;
import com.pelnelix.ventures.navigation.BottomNavigationActivity;
import com.pelnelix.ventures.share.login.ShareDialog;
import com.xw.tvlive2.R;

import org.junit.Before;
import org.junit.After;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadows.util.DataSource;

import java.util.ArrayList;
import java.util.List;

import testutil.ServerRule;

@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w360dp-h1400dp")
public class RadioTabTest {

    /**
     * Serves station data and stream addresses.
     */
    @Rule
    public ServerRule server = new ServerRule();

    @After
    public void closeScreens() {
        // Closes the opened screens after each test.
        TvRadioScreens.closeAll();
    }

    /**
     * Sources in the order the shadow player received them, reset for each test; the last one is
     * the most recent.
     */
    private final List<DataSource> played = new ArrayList<>();

    @Before
    public void platformPlayerTakesEveryStream() {
        // Records the source and accepts it with a 60-second duration and no preparation delay.
        ShadowMediaPlayer.setMediaInfoProvider(source -> {
            played.add(source);
            return new ShadowMediaPlayer.MediaInfo(60_000, 0);
        });
    }

    @Test
    public void stationTabsPlayPauseShareAndReplayAProgramme() {
        BottomNavigationActivity main = TvRadioScreens.openTab("广播");
        View content = main.findViewById(android.R.id.content);
        // Waits until the third station's name appears, meaning the station list has loaded.
        ServerRule.waitFor(() -> TvRadioScreens.text(content, "西湖之声") != null);
        TextView title = content.findViewById(R.id.tv_radio_title);
        assertEquals("浙江之声", title.getText().toString());
        // The play button's drawable resource shows the play state: the stop icon while playing,
        // the play icon once paused.
        ImageView play = content.findViewById(R.id.image_play_radio);

        play.performClick();
        TvRadioScreens.waitPlaying();
        // The first station's live address, "name=fm880", was the last source given to the player.
        assertEquals(DataSource.toDataSource(server.server.baseUrl() + "/tvradio/stream/live.m3u8?name=fm880"), played.get(played.size() - 1));
        assertEquals(R.mipmap.tv_live2_stop, shadowOf(play.getDrawable()).getCreatedFromResId());
        play.performClick();
        assertEquals(R.mipmap.tv_live2_play, shadowOf(play.getDrawable()).getCreatedFromResId());

        // Share opens a ShareDialog, which is dismissed before the schedule part.
        content.findViewById(R.id.image_share).performClick();
        assertTrue(ShadowDialog.getLatestDialog() instanceof ShareDialog);
        ShadowDialog.getLatestDialog().dismiss();

        // yesterday's programme plays again from the station's schedule
        RadioProgramFragment schedule = null;
        // The last RadioProgramFragment among the tab's child fragments is used; if there is none,
        // getView fails below.
        for (androidx.fragment.app.Fragment f : TvRadioScreens.tab(main, "广播").getChildFragmentManager().getFragments()) {
            if (f instanceof RadioProgramFragment) schedule = (RadioProgramFragment) f;
        }
        View page = schedule.getView();
        // Waits for seven visible rows across the three labels, meaning the first schedule has
        // loaded.
        ServerRule.waitFor(() -> rows(page, "回听").size() + rows(page, "直播中").size() + rows(page, "待播").size() == 7);
        RecyclerView days = page.findViewById(R.id.listview_day);
        // Position 4 in the day strip is yesterday, so every row changes to the replay label.
        days.findViewHolderForAdapterPosition(4).itemView.performClick();
        ServerRule.waitFor(() -> rows(page, "回听").size() == 7);
        // Plays the fourth programme's replay; its URL must contain "replay.m3u8?id=radio" and be
        // the last source played.
        rows(page, "回听").get(3).performClick();
        TvRadioScreens.waitPlaying();
        MusicPlayer player = MusicPlayer.getInstance();
        assertTrue(player.getMusic(player.getPlayingIndex()).getUrl().contains("/tvradio/stream/replay.m3u8?id=radio"));
        assertEquals(DataSource.toDataSource(player.getMusic(player.getPlayingIndex()).getUrl()), played.get(played.size() - 1));
        // Exactly one row becomes "回听中", the one being replayed.
        ServerRule.waitFor(() -> rows(page, "回听中").size() == 1);
        // another station picked while the replay plays goes live
        TvRadioScreens.text(content, "杭州交通").performClick();
        TvRadioScreens.waitPlaying();
        // The live address "name=fm918" is played, not the replay.
        assertEquals(DataSource.toDataSource(server.server.baseUrl() + "/tvradio/stream/live.m3u8?name=fm918"), played.get(played.size() - 1));

        // a station without an address is refused
        ViewPager pager = content.findViewById(R.id.radio_viewPager);
        // Turning the pager to the third station, which has no address, shows the refusal toast.
        pager.setCurrentItem(2);
        assertEquals("音频播放地址错误", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void pickingAnotherStationWhileOnePlaysPlaysIt() {
        // Waits for the second station's name, so the tap below has a target.
        BottomNavigationActivity main = TvRadioScreens.openTab("广播");
        View content = main.findViewById(android.R.id.content);
        ServerRule.waitFor(() -> TvRadioScreens.text(content, "杭州交通") != null);
        content.findViewById(R.id.image_play_radio).performClick();
        TvRadioScreens.waitPlaying();

        // With the first station playing, tapping the second changes both the title and the stream
        // to "fm918".
        TvRadioScreens.text(content, "杭州交通").performClick();
        TvRadioScreens.waitPlaying();
        assertEquals("杭州交通", ((TextView) content.findViewById(R.id.tv_radio_title)).getText().toString());
        assertEquals(DataSource.toDataSource(server.server.baseUrl() + "/tvradio/stream/live.m3u8?name=fm918"), played.get(played.size() - 1));
    }

    /**
     * Keeps only TextViews with id tv_butoom that are shown and whose text equals the label, in
     * the order TvRadioScreens.all returns them. isShown leaves out rows on hidden pages.
     */
    private static List<TextView> rows(View root, String label) {
        List<TextView> found = new ArrayList<>();
        for (TextView view : TvRadioScreens.all(root, TextView.class)) {
            if (view.getId() == R.id.tv_butoom && view.isShown() && label.contentEquals(view.getText())) found.add(view);
        }
        return found;
    }
}
