/*
 * Checks the TV schedule's row states and what tapping each state does. Yesterday's rows all
 * replay, today's current row goes back to live, and tomorrow's rows are refused. A second test
 * checks that a replay picked in the chat page's week sheet stays marked when the sheet is opened
 * again. Plays are judged by the last record in the server's "stream_plays" list and by the counts
 * of visible row buttons with each label. Day positions come from the YESTERDAY, TODAY and
 * TOMORROW indexes in the day strip.
 */
package com.ixnevex.tvlive2;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;

import android.app.Dialog;
import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.google.gson.JsonElement;
import com.ixnevex.tvlive2.ui.ShowH5Fragment;
import com.ixnevex.tvlive2.ui.TvProgramFragment;
import com.ixnevex.tvlive2.view.video.TvPlayer;
import com.pelnelix.ventures.navigation.BottomNavigationActivity;
import com.shuyu.gsyvideoplayer.video.base.GSYBaseVideoPlayer;
import com.xw.tvlive2.R;

import org.junit.After;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.List;

import testutil.ServerRule;

@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w360dp-h1400dp")
public class ScheduleTest {
    /** The day strip: five days back, today, tomorrow. */
    private static final int YESTERDAY = 4, TODAY = 5, TOMORROW = 6;

    /**
     * The server records each stream play; lastPlay reads those records.
     */
    @Rule
    public ServerRule server = new ServerRule();

    @After
    public void closeScreens() {
        // Closes the opened screens after each test.
        TvRadioScreens.closeAll();
    }

    @Test
    public void aChannelsScheduleReplaysEndedProgrammesGoesBackToLiveAndRefusesLaterOnes() {
        BottomNavigationActivity main = TvRadioScreens.openTab("电视");
        View content = main.findViewById(android.R.id.content);
        // Waits until the programme fragment has a view and exactly one row is marked live.
        ServerRule.waitFor(() -> programmeFragment(main) != null && rows(programmeFragment(main).getView(), "直播中").size() == 1);
        View page = programmeFragment(main).getView();
        // The first TvPlayer in the tab plays both replays and live.
        TvPlayer player = TvRadioScreens.all(content, TvPlayer.class).get(0);

        // yesterday: every programme has ended and can be watched again
        pickDay(page, YESTERDAY);
        // Yesterday has nine programmes, all replayable.
        ServerRule.waitFor(() -> rows(page, "回看").size() == 9);
        // The second replay is tapped; the player must reach PLAYING, and the server's last play
        // must be of type "replay".
        rows(page, "回看").get(1).performClick();
        ServerRule.waitFor(() -> player.getCurrentState() == GSYBaseVideoPlayer.CURRENT_STATE_PLAYING);
        assertEquals("replay", lastPlay().get("type").getAsString());
        // One row changes to "回看中" and the other eight keep "回看", nine in all.
        ServerRule.waitFor(() -> rows(page, "回看中").size() == 1);
        assertEquals(8, rows(page, "回看").size());

        // today: the programme on now goes back to the live channel
        pickDay(page, TODAY);
        ServerRule.waitFor(() -> rows(page, "直播中").size() == 1);
        // Tapping today's live row makes the last play "live" for channel "zjws".
        rows(page, "直播中").get(0).performClick();
        ServerRule.waitFor(() -> "live".equals(lastPlay().get("type").getAsString()));
        assertEquals("zjws", lastPlay().get("name").getAsString());

        // tomorrow: nothing has started
        pickDay(page, TOMORROW);
        ServerRule.waitFor(() -> rows(page, "待播").size() == 9);
        // Tomorrow has nine programmes not yet started; tapping one only shows the waiting toast.
        rows(page, "待播").get(0).performClick();
        assertEquals("还没到播放时间，请耐心等待", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void aReplayChosenOnAChatPageStaysMarkedWhenTheSheetOpensAgain() {
        BottomNavigationActivity main = TvRadioScreens.openTab("电视");
        View content = main.findViewById(android.R.id.content);
        // Waits for the chat channel's name, then taps it to switch the tab to its chat page.
        ServerRule.waitFor(() -> TvRadioScreens.text(content, "杭州综合") != null);
        TvRadioScreens.text(content, "杭州综合").performClick();
        ShowH5Fragment chat = null;
        // The last ShowH5Fragment among the tab's child fragments is the chat page.
        for (androidx.fragment.app.Fragment f : TvRadioScreens.tab(main, "电视").getChildFragmentManager().getFragments()) {
            if (f instanceof ShowH5Fragment) chat = (ShowH5Fragment) f;
        }
        assertNotNull(chat);
        chat.getView().findViewById(R.id.image_showList).performClick();
        Dialog sheet = ShadowDialog.getLatestDialog();
        // The decor view is kept, and later waits read it after the sheet has been dismissed and
        // opened again.
        View sheetView = sheet.getWindow().getDecorView();
        // today's programmes first, then yesterday's
        ServerRule.waitFor(() -> rows(sheetView, "回看").size() + rows(sheetView, "正在播放").size() + rows(sheetView, "待播").size() == 9);
        android.widget.ListView days = sheet.findViewById(R.id.listview_day);
        // Position 4 is yesterday, and the child view at that position is passed along with the
        // click.
        days.performItemClick(days.getChildAt(YESTERDAY), YESTERDAY, YESTERDAY);
        ServerRule.waitFor(() -> rows(sheetView, "回看").size() == 9);
        // The third replay is picked, and the server's last play becomes a replay.
        rows(sheetView, "回看").get(2).performClick();
        ServerRule.waitFor(() -> "replay".equals(lastPlay().get("type").getAsString()));

        // After dismiss and reopen, the wait reads the decor view captured earlier. It passes only
        // if the same sheet comes back showing one replay in progress and eight others.
        sheet.dismiss();
        chat.getView().findViewById(R.id.image_showList).performClick();
        ServerRule.waitFor(() -> rows(sheetView, "回看中").size() == 1);
        assertEquals(8, rows(sheetView, "回看").size());
    }

    /**
     * Returns the first TvProgramFragment whose view exists, or null before one is attached, so a
     * waitFor can poll on it.
     */
    private TvProgramFragment programmeFragment(BottomNavigationActivity main) {
        for (androidx.fragment.app.Fragment f : TvRadioScreens.tab(main, "电视").getChildFragmentManager().getFragments()) {
            if (f instanceof TvProgramFragment && f.getView() != null) return (TvProgramFragment) f;
        }
        return null;
    }

    /**
     * Clicks the day strip item at index; the holder must already be laid out, or the call fails.
     */
    private static void pickDay(View page, int index) {
        RecyclerView days = page.findViewById(R.id.listview_day);
        days.findViewHolderForAdapterPosition(index).itemView.performClick();
    }

    /** The schedule's row buttons showing this label. */
    private static List<TextView> rows(View root, String label) {
        // Same filter as in RadioTabTest: tv_butoom rows that are shown and match the label
        // exactly.
        List<TextView> found = new ArrayList<>();
        for (TextView view : TvRadioScreens.all(root, TextView.class)) {
            if (view.getId() == R.id.tv_butoom && view.isShown() && label.contentEquals(view.getText())) found.add(view);
        }
        return found;
    }

    /**
     * Copies the server's "stream_plays" records and returns the last one, or an empty object when
     * none has been recorded yet.
     */
    private com.google.gson.JsonObject lastPlay() {
        List<JsonElement> plays = new ArrayList<>();
        server.server.store().list("stream_plays").forEach(plays::add);
        return plays.isEmpty() ? new com.google.gson.JsonObject() : plays.get(plays.size() - 1).getAsJsonObject();
    }
}
