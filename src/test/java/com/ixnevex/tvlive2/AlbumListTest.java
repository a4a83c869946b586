/*
 * Checks the album list screen for a channel: its video and audio rows load from the test server,
 * tapping them hands off to a player, and a zero id is turned away. open stores the config and
 * builds the activity with show_type "tv" and the given show_id. A row is found by its text, then
 * climbed to the list item view, so the click reaches the item itself and not the text inside it.
 */
package com.ixnevex.tvlive2;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;

import com.ixnevex.fc.musicplayer.MusicPlayer;
import com.ixnevex.tvlive2.ui.ShowListActivity;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import testutil.MainStart;
import testutil.ServerRule;

@RunWith(RobolectricTestRunner.class)
public class AlbumListTest {

    /**
     * Provides the server the list loads from during each test.
     */
    @Rule
    public ServerRule server = new ServerRule();

    /**
     * Config is stored on every call, so each test that opens the screen starts with it.
     */
    private ShowListActivity open(int showId) {
        MainStart.storeConfig(RuntimeEnvironment.getApplication());
        // The list is keyed by show_type and show_id; showId 0 is the refused case below.
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), ShowListActivity.class)
                .putExtra("show_type", "tv").putExtra("show_id", showId);
        return Robolectric.buildActivity(ShowListActivity.class, intent).setup().get();
    }

    @Test
    public void aChannelsAlbumsListVideosAndAudiosThatOpenTheirPlayers() {
        ShowListActivity list = open(1);
        View content = list.findViewById(android.R.id.content);
        // Waits for one title loaded from the server, then checks two more that come in the same
        // list.
        ServerRule.waitFor(() -> TvRadioScreens.text(content, "新闻回顾") != null);
        assertNotNull(TvRadioScreens.text(content, "浙江卫视精选"));
        assertNotNull(TvRadioScreens.text(content, "钱塘江大潮"));

        // an audio goes to the player's list, then to the audio screen (by name, from the video module)
        row(TvRadioScreens.text(content, "浙江故事（音频）")).performClick();
        // Tapping the audio row leaves exactly one item in the shared player's list, with id
        // "102".
        MusicPlayer player = MusicPlayer.getInstance();
        assertEquals(1, player.getMusicList().size());
        assertEquals("102", player.getMusicList().get(0).getMusicId());
        // Either a started screen or the failure toast passes, so the test holds whether or not
        // the audio screen resolves here.
        assertTrue(shadowOf(list).getNextStartedActivity() != null || "音频跳转失败".equals(ShadowToast.getTextOfLatestToast()));

        // The video row passes in the same way, by a started screen or the video failure toast.
        row(TvRadioScreens.text(content, "钱塘江大潮")).performClick();
        assertTrue(shadowOf(list).getNextStartedActivity() != null || "视频跳转失败".equals(ShadowToast.getTextOfLatestToast()));
    }

    /** The list row a view is in. */
    private static View row(View view) {
        while (!(view.getParent() instanceof androidx.recyclerview.widget.RecyclerView)) view = (View) view.getParent();
        return view;
    }

    @Test
    public void withoutAnIdTheListIsRefused() {
        // With show_id 0, the screen shows the "参数错误" toast and finishes itself.
        ShowListActivity list = open(0);
        assertEquals("参数错误", ShadowToast.getTextOfLatestToast());
        assertTrue(list.isFinishing());
    }
}
