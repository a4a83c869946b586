/*
 * Exercises channel editing from the news tab. Each test opens the editor through the channel
 * button and captures the Intent started for a result. It builds TMNewsChannelActivity from that
 * Intent, works the grid with taps and synthetic drags, and then hands the editor's result back to
 * the main activity before checking the tab titles. openEditor must run before comeBack, because
 * comeBack delivers the Intent that openEditor stored in the opened field. The grid holds a header
 * at position 0, the reader's channels from 1, a '更多频道' label after them and the other channels
 * below it, and every position number in the tests relies on this layout.
 */
package com.pelnelix.ventures.tm_qing_news;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.pelnelix.ventures.navigation.BottomNavigationActivity;
import com.pelnelix.ventures.tm_qing_news.ui.TMNewsChannelActivity;

import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;

import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import testutil.MainStart;
import testutil.NewsChannels;
import testutil.ServerRule;

/** Channel editing from the news tab's channel button: the tabs come back in the reader's order. */
@RunWith(RobolectricTestRunner.class)
public class ChannelEditTest {

    @Rule
    public ServerRule server = new ServerRule();

    private final Context app = RuntimeEnvironment.getApplication();
    private BottomNavigationActivity main;

    /**
     * Every test starts from the stored config and the same eight served channels, so all
     * positions in the tests count from this list.
     */
    @Before
    public void openTheNewsTab() {
        MainStart.storeConfig(app);
        main = MainStart.openTab("新闻");
        ServerRule.waitFor(() -> NewsChannels.of(main) != null && NewsChannels.of(main).getView() != null);
        assertEquals(Arrays.asList("要闻", "视频", "图集", "服务", "本地", "直播", "视听", "拍客"), NewsChannels.titles(main));
    }

    @Test
    public void aChannelMovedOutAndOneDraggedForwardChangeTheTabs() {
        Activity editor = openEditor();
        RecyclerView grid = editor.findViewById(R.id.recycler_view);
        // The tv_edit view in the header item switches the grid into editing. The second test
        // clicks it again before going back.
        item(grid, 0).findViewById(R.id.tv_edit).performClick();
        // in editing, a tap takes 视频 away to the other channels
        tap(grid, 2);
        // Seven channels remain at 1..7 and the label sits at 8, so the first of the other
        // channels is at 9.
        assertEquals("视频", text(grid, 9));
        // 直播 is dragged onto 图集's place
        drag(grid, 5, 2);
        // Before the drag the list is 要闻 图集 服务 本地 直播 视听 拍客. Moving position 5 to 2 pushes 图集 and
        // everything after it down by one.
        assertEquals(Arrays.asList("要闻", "直播", "图集", "服务", "本地", "视听", "拍客"), mine(grid, 7));
        editor.findViewById(R.id.back).performClick();
        comeBack(editor);
        assertEquals(Arrays.asList("要闻", "直播", "图集", "服务", "本地", "视听", "拍客"), NewsChannels.titles(main));

        // the kept choice lets 视频 come back, at the end
        editor = openEditor();
        grid = editor.findViewById(R.id.recycler_view);
        assertEquals("视频", text(grid, 9));
        item(grid, 0).findViewById(R.id.tv_edit).performClick();
        tap(grid, 9);
        item(grid, 0).findViewById(R.id.tv_edit).performClick();
        editor.findViewById(R.id.back).performClick();
        comeBack(editor);
        assertEquals(Arrays.asList("要闻", "直播", "图集", "服务", "本地", "视听", "拍客", "视频"), NewsChannels.titles(main));
    }

    @Test
    public void theFixedChannelStaysSoOneIsAlwaysLeft() {
        Activity editor = openEditor();
        RecyclerView grid = editor.findViewById(R.id.recycler_view);
        item(grid, 0).findViewById(R.id.tv_edit).performClick();
        // Each removal shifts the next channel into position 2, so seven taps there clear every
        // channel but the first. A tap at 1 and a drag from 1 to 2 then try to remove or move the
        // first channel, and neither may take effect.
        for (int i = 0; i < 7; i++) tap(grid, 2);
        tap(grid, 1);
        drag(grid, 1, 2);
        assertEquals(Arrays.asList("要闻"), mine(grid, 1));
        editor.findViewById(R.id.back).performClick();
        comeBack(editor);
        assertEquals(Arrays.asList("要闻"), NewsChannels.titles(main));
    }

    @Test
    public void fourChannelsShareTheStripBesideTheChannelButton() {
        Activity editor = openEditor();
        RecyclerView grid = editor.findViewById(R.id.recycler_view);
        item(grid, 0).findViewById(R.id.tv_edit).performClick();
        // Four taps at 5 remove the channels at 5..8 one after another, leaving the first four.
        for (int i = 0; i < 4; i++) tap(grid, 5);
        editor.findViewById(R.id.back).performClick();
        comeBack(editor);
        assertEquals(Arrays.asList("要闻", "视频", "图集", "服务"), NewsChannels.titles(main));
        // the last title is seen beside the channel button, not under it
        View last = ((ViewGroup) NewsChannels.titleContainer(main).getChildAt(3)).getChildAt(0);
        int[] title = new int[2];
        int[] button = new int[2];
        last.getLocationOnScreen(title);
        NewsChannels.of(main).getView().findViewById(R.id.channel_edit).getLocationOnScreen(button);
        // The title's horizontal centre must lie left of the button's left edge. For example, a
        // title at x=600 with width 200 passes only if the button starts after 700.
        assertTrue(title[0] + last.getWidth() / 2 < button[0]);
    }

    /**
     * Shared by openEditor and comeBack; it holds the Intent of the editor opened last.
     */
    private Intent opened;

    private Activity openEditor() {
        NewsChannels.of(main).getView().findViewById(R.id.channel_edit).performClick();
        // The editor is started for a result, so its Intent comes from
        // getNextStartedActivityForResult. If the click started nothing, this is null and the next
        // line throws.
        ShadowActivity.IntentForResult started = shadowOf(main).getNextStartedActivityForResult();
        opened = started.intent;
        assertEquals(TMNewsChannelActivity.class.getName(), opened.getComponent().getClassName());
        // visible() makes the editor's window visible before touches are dispatched to its grid.
        return Robolectric.buildActivity(TMNewsChannelActivity.class, opened).setup().visible().get();
    }

    private void comeBack(Activity editor) {
        // The editor must have set RESULT_OK. Its result Intent is delivered to main as a returned
        // result, and the looper is idled so the tab strip rebuilds before the titles are read.
        assertEquals(Activity.RESULT_OK, shadowOf(editor).getResultCode());
        shadowOf(main).receiveResult(opened, Activity.RESULT_OK, shadowOf(editor).getResultIntent());
        shadowOf(Looper.getMainLooper()).idle();
    }

    private static View item(RecyclerView grid, int position) {
        // let the moves' frames and animations run, then lay the grid out as it now stands
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        return grid.findViewHolderForAdapterPosition(position).itemView;
    }

    private static String text(RecyclerView grid, int position) {
        return ((TextView) item(grid, position).findViewById(R.id.tv)).getText().toString();
    }

    private static List<String> mine(RecyclerView grid, int count) {
        List<String> names = new ArrayList<>();
        for (int i = 1; i <= count; i++) names.add(text(grid, i));
        // Checks that the label sits right after the reader's channels, so a wrong count fails
        // here rather than reading the other channels' names. The label item is itself the
        // TextView.
        assertEquals("更多频道", ((TextView) item(grid, count + 1)).getText().toString());
        return names;
    }

    private static void tap(RecyclerView grid, int position) {
        item(grid, position).findViewById(R.id.tv).performClick();
    }

    /** Presses the item, holds, and moves the finger onto the other item's place (a bit beyond it), then lifts. */
    private static void drag(RecyclerView grid, int from, int to) throws RuntimeException {
        View source = item(grid, from);
        View target = item(grid, to);
        // getLeft and getTop are relative to the grid that receives the events, so x and y give
        // the source item's centre in the grid's own coordinates.
        float x = source.getLeft() + source.getWidth() / 2f;
        float y = source.getTop() + source.getHeight() / 2f;
        float dx = target.getLeft() - source.getLeft();
        float dy = target.getTop() - source.getTop();
        // The overshoot adds 5 pixels in each direction that moves. signum gives 0 on an axis with
        // no movement, so dx=300, dy=0 becomes 305, 0.
        dx += Math.signum(dx) * 5;
        dy += Math.signum(dy) * 5;
        long down = SystemClock.uptimeMillis();
        grid.dispatchTouchEvent(MotionEvent.obtain(down, down, MotionEvent.ACTION_DOWN, x, y, 0));
        try {
            // The pause sits between the down and the first move, matching the 150 ms gap in the
            // events' timestamps. An interrupt is rethrown unchecked.
            Thread.sleep(150);
        } catch (InterruptedException e) {
            throw new RuntimeException(e);
        }
        // Two one-pixel moves at 150 and 160 ms come before the path toward the target.
        grid.dispatchTouchEvent(MotionEvent.obtain(down, down + 150, MotionEvent.ACTION_MOVE, x + 1, y, 0));
        grid.dispatchTouchEvent(MotionEvent.obtain(down, down + 160, MotionEvent.ACTION_MOVE, x + 1, y, 0));
        // Ten 20 ms steps each cover a tenth of the distance. The looper is idled after each step
        // so posted frames run, and step 10 lands on the target plus the overshoot.
        for (int step = 1; step <= 10; step++) {
            grid.dispatchTouchEvent(MotionEvent.obtain(down, down + 160 + step * 20, MotionEvent.ACTION_MOVE,
                    x + dx * step / 10, y + dy * step / 10, 0));
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(20));
        }
        // The up at 400 ms lifts at the final point, and a one-second idle lets the move settle
        // before the grid is read again.
        grid.dispatchTouchEvent(MotionEvent.obtain(down, down + 400, MotionEvent.ACTION_UP, x + dx, y + dy, 0));
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
    }
}
