/*
 * Plays a TV channel in the tab player, switches its quality, and casts it. The quality list is a
 * popup in its own window, so the test searches every window root for it. Picking the second entry
 * must show up as a play of the HD stream on the server and change the label. The cast button
 * hands the stream address, with the access key, to the device search screen. That screen is then
 * run until its search gives up.
 */
package com.ixnevex.tvlive2;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.view.WindowManagerGlobal;
import android.widget.ListView;
import android.widget.TextView;

import com.ixnevex.tvlive2.view.video.TvPlayer;
import com.pelnelix.ventures.navigation.BottomNavigationActivity;
import com.xw.dlnaplayer.ui.SearchDialogActivity;
import com.xw.tvlive2.R;

import org.junit.After;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.time.Duration;

import testutil.ServerRule;

@RunWith(RobolectricTestRunner.class)
public class PlayerChoicesTest {

    /**
     * The server records stream plays, which the quality check below waits on.
     */
    @Rule
    public ServerRule server = new ServerRule();

    @After
    public void closeScreens() {
        TvRadioScreens.closeAll();
    }

    @Test
    public void aChannelPlaysInTheChosenQualityAndCastsItsAddress() {
        BottomNavigationActivity main = TvRadioScreens.openTab("电视");
        View content = main.findViewById(android.R.id.content);
        ServerRule.waitFor(() -> TvRadioScreens.text(content, "西湖明珠") != null);
        // The first TvPlayer in the tab is the channel's player.
        TvPlayer player = TvRadioScreens.all(content, TvPlayer.class).get(0);

        TextView quality = player.findViewById(R.id.tv_sharpness);
        // Standard quality is the starting choice.
        assertEquals("标清", quality.getText().toString());
        quality.performClick();
        ListView streams = null;
        // the quality list opens in a window of its own
        for (String name : WindowManagerGlobal.getInstance().getViewRootNames()) {
            View found = WindowManagerGlobal.getInstance().getRootView(name).findViewById(R.id.popup_listView);
            if (found != null) streams = (ListView) found;
        }
        // Three streams are offered; position 1 is the second, and the server must then record a
        // play of "zjws_hd".
        assertEquals(3, streams.getAdapter().getCount());
        streams.performItemClick(null, 1, 1);
        ServerRule.waitFor(() -> TvRadioScreens.plays(server.server).contains("zjws_hd"));
        assertEquals("高清", quality.getText().toString());

        // casting hands the address, with its key, to the device search
        player.findViewById(R.id.image_dlna).performClick();
        // Casting starts SearchDialogActivity with the address in "video_url".
        Intent cast = shadowOf(main).getNextStartedActivity();
        assertEquals(SearchDialogActivity.class.getName(), cast.getComponent().getClassName());
        String url = cast.getStringExtra("video_url");
        // The address names the channel and carries Authorization set to the current access key.
        assertTrue(url.contains("name=zjws") && url.contains("Authorization=" + ServerConfig.getAccessKey(main)));
        // The search screen is built from the same intent, so it receives the same address.
        SearchDialogActivity search = Robolectric.buildActivity(SearchDialogActivity.class, cast).setup().get();
        TextView state = search.findViewById(com.xw.dlnaplayer.R.id.tv_search_state);
        assertEquals("正在搜索可投屏设备...", state.getText().toString());
        // Moves the main-looper clock five seconds on, so the search times out with no device
        // found and changes its state text.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(5));
        assertEquals("未发现可投屏设备，请确认电视与手机在同一网络", state.getText().toString());
    }
}
