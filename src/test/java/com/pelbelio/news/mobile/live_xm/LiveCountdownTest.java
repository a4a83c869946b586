/*
 * Checks that a coming live counts down and turns live at its start, both as a card in the live
 * tab and on the live's own page. The live is written into the server's store at run time, with a
 * start 8 seconds ahead in real time. Because of that, the test mixes real waiting with
 * Robolectric's paused main looper. tickUntil sleeps in real time and advances the looper clock so
 * the screens' one-second timers fire. A live that has already ended is checked as a contrast.
 */
package com.pelbelio.news.mobile.live_xm;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;
import com.pelnelix.ventures.navigation.BottomNavigationActivity;

import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import java.text.SimpleDateFormat;
import java.time.Duration;
import java.util.Date;
import java.util.List;
import java.util.Locale;
import java.util.function.BooleanSupplier;

import testutil.MainStart;
import testutil.ServerRule;

@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w400dp-h4000dp")
public class LiveCountdownTest {

    @Rule
    public ServerRule server = new ServerRule();

    private final Context app = RuntimeEnvironment.getApplication();
    /**
     * This is the text form of the stored start and end times; it formats in the JVM's default
     * time zone.
     */
    private final SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.CHINESE);

    @Before
    public void start() {
        MainStart.storeConfig(app);
    }

    /** A live in the coming section that starts a few seconds from now (added once the app runs). */
    private void addLiveStartingSoon() {
        // Id 250 is the id the page test opens. The start is 8 seconds and the end one hour after
        // the current real time.
        JsonObject live = new JsonObject();
        live.addProperty("id", 250);
        live.addProperty("template_id", 12);
        live.addProperty("name", "马上开始的直播");
        live.addProperty("start_time", format.format(new Date(System.currentTimeMillis() + 8000)));
        live.addProperty("end_time", format.format(new Date(System.currentTimeMillis() + 3_600_000)));
        live.addProperty("open_countdown", 1);
        live.addProperty("open_subscribe", 1);
        live.addProperty("host_id", 12);
        live.addProperty("kind", "video");
        // first in its section, so that the section's first page shows it
        JsonArray lives = new JsonArray();
        lives.add(live);
        // The existing lives follow the new one, so it heads its section's list.
        lives.addAll(server.server.store().list("lives"));
        server.server.store().put("lives", lives);
    }

    /** Lets real time pass (the start is real time) and the screens' one-second timers tick. */
    private static void tickUntil(BooleanSupplier condition) {
        // There is a 20-second real-time limit. An 8-second start is reached after about 32 rounds
        // of 250 ms, and by then the looper clock has moved about 32 seconds.
        long end = System.currentTimeMillis() + 20_000;
        while (!condition.getAsBoolean()) {
            if (System.currentTimeMillis() > end) throw new AssertionError("timed out waiting");
            try {
                Thread.sleep(250);
            } catch (InterruptedException e) {
                throw new AssertionError(e);
            }
            // The screens' timers run on the paused main looper and fire only when its clock is
            // advanced here. The sleep above lets the real time that the start depends on pass.
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        }
    }

    @Test
    public void aComingLivesCardCountsDownAndTurnsLiveAtItsStart() {
        BottomNavigationActivity main = LiveScreens.openLiveTab();
        RecyclerView list = main.findViewById(R.id.recycle_view);
        LiveScreens.waitForText(list, "非遗文化节开幕式");
        addLiveStartingSoon();
        // The list was loaded before the live was added, so it appears only after a pull-down
        // refresh.
        LiveScreens.pullDown(main.findViewById(R.id.refreshLayout));
        LiveScreens.waitForText(list, "马上开始的直播");
        List<String> coming = LiveScreens.rowTexts(list, "马上开始的直播");
        assertTrue(coming.toString(), coming.contains("预告") && coming.contains("距开始") && coming.contains("预约"));
        TextView countdown = LiveScreens.row(list, "马上开始的直播").findViewById(R.id.text_time);
        // The countdown shows hours, minutes and seconds. The start was 8 seconds away when stored
        // and some time has passed since, so the seconds lie between 0 and 8.
        assertTrue(countdown.getText().toString(), countdown.getText().toString().matches("00:00:0[0-8]"));

        tickUntil(() -> LiveScreens.rowTexts(list, "马上开始的直播").contains("·直播中"));
        List<String> started = LiveScreens.rowTexts(list, "马上开始的直播");
        // Once the live has started, the card drops its countdown and its booking button.
        assertFalse(started.toString(), started.contains("距开始") || started.contains("预约"));
        // the cards that were already live or over keep their labels
        assertTrue(LiveScreens.rowTexts(list, "非遗文化节开幕式").contains("预告"));
        assertTrue(LiveScreens.rowTexts(list, "两会特别报道").contains("回看"));
    }

    @Test
    public void aLivesPageShowsItsCountdownAndBookingUntilItStartsAndEndsAsAReplay() {
        // Live 301 has already ended, so its page shows the replay state and no countdown.
        VideoNewPlayActivity over = Robolectric.buildActivity(VideoNewPlayActivity.class,
                new Intent(app, VideoNewPlayActivity.class).putExtra("PARAM_LIVE_ID", 301)).setup().get();
        ServerRule.waitFor(() -> "回看".contentEquals(((TextView) over.findViewById(R.id.text_state)).getText()));
        assertEquals(View.GONE, over.findViewById(R.id.text_time).getVisibility());

        // Live 250 exists only from here on, so the ended live's page above is unaffected.
        addLiveStartingSoon();
        VideoNewPlayActivity page = Robolectric.buildActivity(VideoNewPlayActivity.class,
                new Intent(app, VideoNewPlayActivity.class).putExtra("PARAM_LIVE_ID", 250)).setup().get();
        TextView state = page.findViewById(R.id.text_state);
        TextView countdown = page.findViewById(R.id.text_time);
        ServerRule.waitFor(() -> "预告".contentEquals(state.getText()));
        assertEquals("马上开始的直播", ((TextView) page.findViewById(R.id.title)).getText().toString());
        assertTrue(countdown.getText().toString().matches("00:00:0[0-8]"));
        assertEquals(View.VISIBLE, page.findViewById(R.id.tv_reservation).getVisibility());

        tickUntil(() -> "直播中".contentEquals(state.getText()));
        // Once the live has started, the page hides its countdown and its booking button.
        assertEquals(View.GONE, countdown.getVisibility());
        assertEquals(View.GONE, page.findViewById(R.id.tv_reservation).getVisibility());
    }
}
