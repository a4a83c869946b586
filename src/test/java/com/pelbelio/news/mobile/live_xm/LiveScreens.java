/*
 * Holds helpers shared by the live tests: opening the live tab, reading a RecyclerView's rows as
 * the texts a person sees, and pulling a refresh layout up or down with synthetic touches. Every
 * row lookup reads texts through collect. Pulls first settle the layout, so a gesture is never
 * made while a load is still running.
 */
package com.pelbelio.news.mobile.live_xm;

import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.pelnelix.ventures.navigation.BottomNavigationActivity;
import com.scwang.smartrefresh.layout.SmartRefreshLayout;
import com.scwang.smartrefresh.layout.constant.RefreshState;

import org.robolectric.Shadows;

import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

import testutil.MainStart;
import testutil.ServerRule;

/** Finding the live tab and reading the rows of the module's lists as a person sees them. */
final class LiveScreens {

    private LiveScreens() {
    }

    /** The main navigation with its "直播" tab chosen. */
    static BottomNavigationActivity openLiveTab() {
        return MainStart.openTab("直播");
    }

    /** The texts of a list's rows (each row's TextViews), in order. */
    static List<String> texts(RecyclerView list) {
        List<String> out = new ArrayList<>();
        for (int i = 0; i < list.getChildCount(); i++) {
            collect(list.getChildAt(i), out);
        }
        return out;
    }

    /** The row whose texts include the given one. */
    static View row(RecyclerView list, String text) {
        for (int i = 0; i < list.getChildCount(); i++) {
            List<String> texts = new ArrayList<>();
            collect(list.getChildAt(i), texts);
            if (texts.contains(text)) return list.getChildAt(i);
        }
        throw new AssertionError("no row " + text + " in " + texts(list));
    }

    /** The texts of the row whose texts include the given one. */
    static List<String> rowTexts(RecyclerView list, String text) {
        List<String> out = new ArrayList<>();
        collect(row(list, text), out);
        return out;
    }

    /** A finger scrolling the content to its end and pulling it up, after any running load has settled. */
    static void pullUp(ViewGroup view) {
        settle(view);
        // Scrolling the inner list to its last item puts the content at its end before the swipe.
        // The idle lets that scroll lay out first.
        for (int i = 0; i < view.getChildCount(); i++) {
            if (view.getChildAt(i) instanceof RecyclerView) {
                RecyclerView list = (RecyclerView) view.getChildAt(i);
                list.scrollToPosition(list.getAdapter().getItemCount() - 1);
                Shadows.shadowOf(Looper.getMainLooper()).idle();
            }
        }
        // On a view 1000 pixels high, the finger moves up from 800 to 200.
        swipe(view, view.getHeight() * 0.8f, view.getHeight() * 0.2f);
    }

    /** A finger pulling the view's content down from its top, after any running load has settled. */
    static void pullDown(View view) {
        settle(view);
        swipe(view, view.getHeight() * 0.2f, view.getHeight() * 0.8f);
    }

    /** A pull while a load runs is refused, so wait for the layout's loads (answered by the server) to end. */
    private static void settle(View view) {
        // Half a second of looper time lets any pending main-thread work run first.
        Shadows.shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(500));
        if (view instanceof SmartRefreshLayout) {
            // a load that ends late may end it after a delay (finishLoadMore(300)): let the clock run meanwhile
            ServerRule.waitFor(() -> {
                Shadows.shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
                return ((SmartRefreshLayout) view).getState() == RefreshState.None;
            });
        }
    }

    private static void swipe(View view, float from, float to) {
        // All four events share one down time t, and the moves follow at 50 ms steps. On a
        // 1000-pixel view, a pull down passes through 200, 500 and 800.
        long t = SystemClock.uptimeMillis();
        float x = view.getWidth() / 2f;
        view.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, x, from, 0));
        view.dispatchTouchEvent(MotionEvent.obtain(t, t + 50, MotionEvent.ACTION_MOVE, x, (from + to) / 2, 0));
        view.dispatchTouchEvent(MotionEvent.obtain(t, t + 100, MotionEvent.ACTION_MOVE, x, to, 0));
        view.dispatchTouchEvent(MotionEvent.obtain(t, t + 150, MotionEvent.ACTION_UP, x, to, 0));
    }

    static void waitForText(RecyclerView list, String text) {
        // Rows appear only after the server answers, so the test waits for the text to appear.
        ServerRule.waitFor(() -> texts(list).contains(text));
    }

    private static void collect(View view, List<String> out) {
        // Hidden views are skipped with their subtree, and TextViews are leaves, so texts come in
        // depth-first layout order.
        if (view.getVisibility() != View.VISIBLE) return;
        if (view instanceof TextView) {
            out.add(((TextView) view).getText().toString());
        } else if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) collect(((ViewGroup) view).getChildAt(i), out);
        }
    }
}
