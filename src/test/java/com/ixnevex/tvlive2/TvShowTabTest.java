/*
 * Drives the TV tab of the main navigation against the test server. It checks the channel strip,
 * which channels play and what the server records as played. It also checks how a failing channel
 * reloads the list and starts the first channel, and that a channel with no address shows a toast.
 * A second test moves the player to full screen and checks that back brings it back into the page.
 * Each test leaves its screens in TvRadioScreens' static list, and they are closed after every
 * test.
 */
package com.ixnevex.tvlive2;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.view.KeyEvent;
import android.view.View;

import com.ixnevex.tvlive2.view.video.TvPlayer;
import com.pelnelix.ventures.navigation.BottomNavigationActivity;
import com.shuyu.gsyvideoplayer.video.base.GSYBaseVideoPlayer;

import net.lucode.hackware.magicindicator.MagicIndicator;

import org.junit.After;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import java.util.Arrays;

import testutil.ServerRule;

@RunWith(RobolectricTestRunner.class)
public class TvShowTabTest {

    /**
     * Its server field is what TvRadioScreens.plays reads the recorded plays from.
     */
    @Rule
    public ServerRule server = new ServerRule();

    @After
    public void closeScreens() {
        // The screens list in TvRadioScreens is static, so skipping this would carry activities
        // and the playing player into the next test.
        TvRadioScreens.closeAll();
    }

    @Test
    public void channelTabsPlayTheChosenChannelAndAFailingOneReloadsTheList() {
        BottomNavigationActivity main = TvRadioScreens.openTab("电视");
        View content = main.findViewById(android.R.id.content);
        // The channel list loads asynchronously, so this waits until one channel name is on screen
        // before counting tabs.
        ServerRule.waitFor(() -> TvRadioScreens.text(content, "西湖明珠") != null);
        // The first MagicIndicator in layout order is taken as the channel strip.
        MagicIndicator indicator = TvRadioScreens.all(content, MagicIndicator.class).get(0);
        // one tab per channel on air, the first one's cover shown and nothing played yet
        assertEquals(4, TvRadioScreens.all(indicator, android.widget.TextView.class).size());
        TvPlayer player = TvRadioScreens.all(content, TvPlayer.class).get(0);
        assertEquals(GSYBaseVideoPlayer.CURRENT_STATE_NORMAL, player.getCurrentState());
        assertTrue(TvRadioScreens.plays(server.server).isEmpty());

        TvRadioScreens.text(indicator, "杭州综合").performClick();
        // The server records a play only for the tapped channel, so the list must hold exactly
        // "hzzh".
        ServerRule.waitFor(() -> player.getCurrentState() == GSYBaseVideoPlayer.CURRENT_STATE_PLAYING);
        assertEquals(Arrays.asList("hzzh"), TvRadioScreens.plays(server.server));

        // a channel off the air fails: the list is loaded again and the first channel plays
        TvRadioScreens.text(indicator, "杭州生活").performClick();
        // After the failure the list is reloaded and the first channel plays, so the wait is for
        // "zjws" to show up among the recorded plays.
        ServerRule.waitFor(() -> TvRadioScreens.plays(server.server).contains("zjws"));
        // The strip is looked up again because the reload may have rebuilt its views.
        MagicIndicator reloaded = TvRadioScreens.all(content, MagicIndicator.class).get(0);
        assertEquals(4, TvRadioScreens.all(reloaded, android.widget.TextView.class).size());
        ServerRule.waitFor(() -> player.getCurrentState() == GSYBaseVideoPlayer.CURRENT_STATE_PLAYING);

        // a channel without an address is refused
        TvRadioScreens.text(reloaded, "西湖明珠").performClick();
        // Polls because the toast comes after an asynchronous check of the channel.
        ServerRule.waitFor(() -> "播放地址错误".equals(ShadowToast.getTextOfLatestToast()));
    }

    @Test
    public void fullScreenAndBack() {
        BottomNavigationActivity main = TvRadioScreens.openTab("电视");
        View content = main.findViewById(android.R.id.content);
        ServerRule.waitFor(() -> TvRadioScreens.text(content, "西湖明珠") != null);
        TvPlayer player = TvRadioScreens.all(content, TvPlayer.class).get(0);

        // The page's root is read before going full screen, because the player then leaves it for
        // the window's content view.
        View page = TvRadioScreens.tab(main, "电视").getView();
        player.getFullscreenButton().performClick();
        // the player over the whole window, with its way back
        assertEquals(content, player.getParent());
        assertEquals(View.VISIBLE, player.getBackButton().getVisibility());

        // back leaves full screen, not the page
        assertTrue(page.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK)));
        // The same player instance is back inside the page and its back button is hidden again.
        assertTrue(TvRadioScreens.all(page, TvPlayer.class).contains(player));
        assertEquals(View.GONE, player.getBackButton().getVisibility());
    }
}
