/*
 * Opens the radio detail page in the find host, reusing ChannelDetailTest.open. The test picks
 * stations in the strip: the second plays at once through the shared MusicPlayer with its chat
 * panel shown, and the third, which has no address, is refused with a toast. Finally the menu
 * opens the station's albums. Before each test, the shadow media player is told to accept any
 * source, so playback can start without real streams.
 */
package com.ixnevex.tvlive2;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.ixnevex.fc.musicplayer.MusicPlayer;
import com.ixnevex.tvlive2.ui.ShowListActivity;
import com.quavovik.tm_own_find.view.FindThreeFragmentActivity;
import com.xw.tvlive2.R;

import org.junit.Before;
import org.junit.After;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowToast;

import testutil.ServerRule;

@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w360dp-h1400dp")
public class RadioDetailTest {

    /**
     * Serves the station list and stream addresses.
     */
    @Rule
    public ServerRule server = new ServerRule();

    @After
    public void closeScreens() {
        // Closes the opened screens after each test.
        TvRadioScreens.closeAll();
    }

    @Before
    public void platformPlayerTakesEveryStream() {
        // Every source reports a 60-second duration and no preparation delay, so the shadow player
        // prepares whatever address it is given.
        ShadowMediaPlayer.setMediaInfoProvider(source -> new ShadowMediaPlayer.MediaInfo(60_000, 0));
    }

    @Test
    public void aStationPickedInTheStripPlaysWithItsScheduleAndAlbums() {
        // The radio fragment is hosted the same way as the TV one, through the find action.
        FindThreeFragmentActivity screen = ChannelDetailTest.open("com.ixnevex.tvlive2.ui.RadioDetailsNewFragment");
        View content = screen.findViewById(android.R.id.content);
        RecyclerView strip = content.findViewById(R.id.recycler_radio_st);
        // Three stations; the first is shown with its schedule panel.
        ServerRule.waitFor(() -> strip.getAdapter().getItemCount() == 3);
        TextView station = content.findViewById(R.id.tv_station_name);
        assertEquals("浙江之声", station.getText().toString());
        assertEquals(View.VISIBLE, content.findViewById(R.id.frame_radio_show).getVisibility());

        // the second station (chat and schedule) plays at once
        strip.findViewHolderForAdapterPosition(1).itemView.performClick();
        // Waits for playback to start before the shared player is read.
        TvRadioScreens.waitPlaying();
        MusicPlayer player = MusicPlayer.getInstance();
        // The item now playing is "radio_2", the station tapped.
        assertEquals("radio_2", player.getMusic(player.getPlayingIndex()).getMusicId());
        assertEquals("杭州交通", ((TextView) content.findViewById(R.id.tv_radio_title)).getText().toString());
        assertEquals(View.VISIBLE, content.findViewById(R.id.linear_web).getVisibility());

        // a station without an address is shown but not played
        strip.findViewHolderForAdapterPosition(2).itemView.performClick();
        // The third station has no address, so it is refused with a toast instead of played.
        assertEquals("音频播放地址错误", ShadowToast.getTextOfLatestToast());

        // The albums screen opens with show_type "radio" and the second station's id, 3.
        content.findViewById(R.id.tv_menu).performClick();
        Intent albums = shadowOf(screen).getNextStartedActivity();
        assertEquals(ShowListActivity.class.getName(), albums.getComponent().getClassName());
        assertEquals("radio", albums.getStringExtra("show_type"));
        assertEquals(3, albums.getIntExtra("show_id", 0));
    }
}
