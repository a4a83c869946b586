/*
 * Robolectric tests for the discover tab of the main navigation, built from layouts served by the
 * test server rule. They cover a guest's view and the service cells it opens, the full-section
 * "more" screen, a level-two layout, a member's recently used section, and the error page with
 * pull-to-refresh. The setup method stores the app config and simulates a location in Beijing, so
 * the location and weather row can fill. The helpers open the tab and wait for its sections. They
 * also gather visible texts depth-first, click a cell through the parent of its label, lay a view
 * out at a fixed size so RecyclerView binds rows, and drag a view down to refresh.
 */
package com.quavovik.tm_own_find;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.location.Location;
import android.location.LocationManager;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.RecyclerView;

import com.google.gson.Gson;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.pelnelix.ventures.bean.TMUser;
import com.pelnelix.ventures.bean.utils.TMSharedPUtil;
import com.pelnelix.ventures.dmdrojtnoy.R;
import com.pelnelix.ventures.navigation.BottomNavigationActivity;
import com.quavovik.tm_own_find.view.FindThreeFragmentActivity;
import com.quavovik.tm_own_find.view.FindThreeFragmentAutoFullActivity;
import com.quavovik.tm_own_find.view.advanced.DiscoverAdvancedErrorFragment;
import com.quavovik.tm_own_find.view.advanced.DiscoverAdvancedMoreActivity;

import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.List;

import testutil.MainStart;
import testutil.ServerRule;

@RunWith(RobolectricTestRunner.class)
public class DiscoverLayoutTest {

    @Rule
    public ServerRule server = new ServerRule();

    private final Application app = RuntimeEnvironment.getApplication();
    /**
     * Set by clickDiscoverTab; the tests and the helpers read views from it afterwards.
     */
    private BottomNavigationActivity main;

    @Before
    public void setUp() {
        MainStart.storeConfig(app);
        // the device is in Beijing
        shadowOf(app).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.ACCESS_COARSE_LOCATION);
        // Location permissions and a simulated GPS fix feed the location and weather row that the
        // guest test waits for.
        Location here = new Location(LocationManager.GPS_PROVIDER);
        here.setLatitude(39.91);
        here.setLongitude(116.40);
        here.setTime(System.currentTimeMillis());
        shadowOf((LocationManager) app.getSystemService(Context.LOCATION_SERVICE)).simulateLocation(here);
    }

    /** Opens the main navigation's discover tab and waits for its sections. */
    private RecyclerView openDiscoverTab() {
        // Sections load from the server, so the test polls until the list exists and has bound at
        // least one child.
        clickDiscoverTab();
        ServerRule.waitFor(() -> main.findViewById(R.id.rvDiscoverAdvanced) != null
                && ((RecyclerView) main.findViewById(R.id.rvDiscoverAdvanced)).getChildCount() > 0);
        return main.findViewById(R.id.rvDiscoverAdvanced);
    }

    /** Opens the main navigation and taps its discover tab; returns the tab's fragment. */
    private Fragment clickDiscoverTab() {
        // Tabs are matched by their text "发现" rather than by position. The tab's fragment is found
        // by the tag "tab" plus its index. An AssertionError is thrown if no tab matches.
        main = Robolectric.buildActivity(BottomNavigationActivity.class).setup().get();
        ViewGroup tabs = main.findViewById(R.id.main_tab_bar);
        for (int i = 0; i < tabs.getChildCount(); i++) {
            if ("发现".contentEquals(((TextView) tabs.getChildAt(i)).getText())) {
                tabs.getChildAt(i).performClick();
                return main.getSupportFragmentManager().findFragmentByTag("tab" + i);
            }
        }
        throw new AssertionError("no discover tab");
    }

    /**
     * Only each TextView's own visibility is checked, so a visible label inside a hidden parent is
     * still collected. Texts come in depth-first child order, which the recently used test relies
     * on.
     */
    private static List<String> texts(View view) {
        List<String> out = new ArrayList<>();
        if (view instanceof TextView && view.getVisibility() == View.VISIBLE) out.add(((TextView) view).getText().toString());
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) out.addAll(texts(((ViewGroup) view).getChildAt(i)));
        }
        return out;
    }

    private static View withText(View root, String text) {
        if (root instanceof TextView && text.contentEquals(((TextView) root).getText())) return root;
        if (root instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) root).getChildCount(); i++) {
                View found = withText(((ViewGroup) root).getChildAt(i), text);
                if (found != null) return found;
            }
        }
        return null;
    }

    /** Taps the service cell holding the text. */
    private void tap(View root, String text) {
        // Label's parent is clicked because the cell, not its label, holds the click handler; the
        // looper is idled so the started activity is recorded.
        View cell = withText(root, text);
        assertNotNull(text, cell);
        ((View) cell.getParent()).performClick();
        shadowOf(Looper.getMainLooper()).idle();
    }

    /**
     * Fixed 1080 by 4000 pixel layout. Without it a RecyclerView binds no rows in the test, and
     * texts and child counts only see the rows laid out.
     */
    private static void layout(View view) {
        view.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(4000, View.MeasureSpec.EXACTLY));
        view.layout(0, 0, 1080, 4000);
    }

    @Test
    public void aGuestSeesTheLayoutAndTapsOpenServices() {
        RecyclerView list = openDiscoverTab();
        assertEquals("发现", ((TextView) main.findViewById(R.id.tvTitle)).getText().toString());
        assertEquals(View.VISIBLE, main.findViewById(R.id.rlDiscoverTitle).getVisibility());
        // the weather near the device arrives after the location
        ServerRule.waitFor(() -> texts(list).contains("3℃  晴"));
        layout(list);
        List<String> shown = texts(list);
        assertTrue(shown.toString(), shown.contains("北京市  东城区"));
        // a guest has no recently used section; the first group shows one row ending in "more"
        assertTrue(shown.toString(), !shown.contains("最近使用"));
        assertTrue(shown.toString(), shown.containsAll(java.util.Arrays.asList("便民服务", "社保查询", "公积金", "办事大厅", "更多", "生活资讯")));
        // This label is expected to be absent from the guest's screen.
        assertTrue(shown.toString(), !shown.contains("交通出行"));
        assertEquals(View.VISIBLE, list.findViewById(R.id.discover_banner).getVisibility());

        tap(list, "社保查询");
        Intent opened = shadowOf(main).getNextStartedActivity();
        // Web service cells open FindThreeFragmentActivity with the server address under "url" and
        // the cell's label as "model_name".
        assertEquals(FindThreeFragmentActivity.class.getName(), opened.getComponent().getClassName());
        assertEquals(server.server.baseUrl() + "/files/discover/service.html", opened.getStringExtra("url"));
        assertEquals("社保查询", opened.getStringExtra("model_name"));

        tap(list, "公积金");
        opened = shadowOf(main).getNextStartedActivity();
        // This service opens the auto-full variant of the find screen.
        assertEquals(FindThreeFragmentAutoFullActivity.class.getName(), opened.getComponent().getClassName());

        tap(list, "办事大厅");
        opened = shadowOf(main).getNextStartedActivity();
        // Native service: type 1, the fragment class name under "url", and its param as given in
        // the layout.
        assertEquals(1, opened.getIntExtra("type", 0));
        assertEquals("com.quavovik.tm_new_time.entrance.frag.TmNewJsFragment", opened.getStringExtra("url"));
        assertEquals("{\"urlStr\":\"/files/discover/jspage.html\"}", opened.getStringExtra("param"));

        // "more" shows the whole section
        tap(list, "更多");
        opened = shadowOf(main).getNextStartedActivity();
        assertEquals(DiscoverAdvancedMoreActivity.class.getName(), opened.getComponent().getClassName());
        DiscoverAdvancedMoreActivity more = Robolectric.buildActivity(DiscoverAdvancedMoreActivity.class, opened).setup().get();
        RecyclerView grid = more.findViewById(R.id.discover_more_grid);
        layout(grid);
        // More screen's grid shows six cells once laid out, and its cells open pages the same way
        // as the tab's.
        assertEquals(6, grid.getChildCount());
        tap(grid, "医疗挂号");
        assertEquals(server.server.baseUrl() + "/files/discover/service.html", shadowOf(more).getNextStartedActivity().getStringExtra("url"));

        // nothing is recorded for a guest
        assertTrue(server.server.store().object("discover_recent").size() == 0);
    }

    @Test
    public void aLevelTwoLayoutOpensFromAService() {
        RecyclerView list = openDiscoverTab();
        tap(list, "更多");
        DiscoverAdvancedMoreActivity more = Robolectric.buildActivity(DiscoverAdvancedMoreActivity.class, shadowOf(main).getNextStartedActivity()).setup().get();
        RecyclerView grid = more.findViewById(R.id.discover_more_grid);
        layout(grid);
        // A service that opens the find screen whose entrance fragment loads a level-two layout as
        // a child fragment. The test waits for that child and its "户籍办理" text.
        tap(grid, "政务服务");
        Intent opened = shadowOf(more).getNextStartedActivity();
        FindThreeFragmentActivity page = Robolectric.buildActivity(FindThreeFragmentActivity.class, opened).setup().get();
        Fragment entrance = page.getSupportFragmentManager().findFragmentById(R.id.find_container);
        ServerRule.waitFor(() -> !entrance.getChildFragmentManager().getFragments().isEmpty()
                && texts(entrance.getView()).contains("户籍办理"));
        assertTrue(entrance.getChildFragmentManager().getFragments().get(0) instanceof com.quavovik.tm_own_find.view.advanced.DiscoverAdvancedLevel2Fragment);
        assertTrue(texts(entrance.getView()).contains("政务服务"));
    }

    @Test
    public void aMembersTapIsRecordedAndShownAsRecentlyUsed() {
        // Member is stored before the tab opens, so both the layout load and the tap are made with
        // token t7.
        TMSharedPUtil.saveTMUser(app, new Gson().fromJson("{\"member_id\": 7, \"member_name\": \"reader7\", \"token\": \"t7\"}", TMUser.class));
        RecyclerView list = openDiscoverTab();
        tap(list, "社保查询");
        // the layout's load makes the member's (empty) entry: wait for the tap's record itself
        ServerRule.waitFor(() -> server.server.store().object("discover_recent").has("t7")
                && server.server.store().object("discover_recent").getAsJsonObject("t7").has("1"));
        JsonArray used = server.server.store().object("discover_recent").getAsJsonObject("t7").getAsJsonArray("1");
        assertEquals("s1", used.get(0).getAsJsonObject().get("content_id").getAsString());

        // pulled down, the page shows it under "recently used"
        pull(main.findViewById(R.id.srlDiscover));
        // Pulling srlDiscover reloads the layout, which then includes the recently used section.
        ServerRule.waitFor(() -> texts(list).contains("最近使用"));
        layout(list);
        List<String> shown = texts(list);
        // Depth-first text order puts the tapped service right after the section heading.
        assertEquals("社保查询", shown.get(shown.indexOf("最近使用") + 1));
    }

    @Test
    public void aFailedLoadShowsTheErrorPageAndPullingRetries() {
        // Removing the first served layout makes the load fail, so the tab shows
        // DiscoverAdvancedErrorFragment as its child.
        JsonArray layouts = server.server.store().list("discover_layouts");
        JsonElement first = layouts.remove(0);
        Fragment tab = clickDiscoverTab();
        ServerRule.waitFor(() -> !tab.getChildFragmentManager().getFragments().isEmpty());
        assertTrue(tab.getChildFragmentManager().getFragments().get(0) instanceof DiscoverAdvancedErrorFragment);
        assertEquals("加载失败，下拉刷新重试", ((TextView) main.findViewById(R.id.discover_error_text)).getText().toString());

        // With the layout put back, pulling the error page's own refresh layout,
        // srlDiscoverParent, retries and the section list appears.
        layouts.add(first);
        pull(main.findViewById(R.id.srlDiscoverParent));
        ServerRule.waitFor(() -> main.findViewById(R.id.rvDiscoverAdvanced) != null);
        assertEquals("发现", ((TextView) main.findViewById(R.id.tvTitle)).getText().toString());
    }

    /** Drags the view down by a third of the screen and lets go. */
    private static void pull(View view) {
        // Root is laid out first so the touch coordinates fall inside the view. The drag goes down
        // at y 100, moves in 20-pixel steps from 120 to 1500 (70 moves), and lets go at 1500.
        // Event times follow the y value and the release comes at 2000 ms. Idling two seconds lets
        // the refresh's delayed work run.
        layout(view.getRootView());
        long t = SystemClock.uptimeMillis();
        view.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 500, 100, 0));
        for (int y = 120; y <= 1500; y += 20) {
            view.dispatchTouchEvent(MotionEvent.obtain(t, t + y, MotionEvent.ACTION_MOVE, 500, y, 0));
        }
        view.dispatchTouchEvent(MotionEvent.obtain(t, t + 2000, MotionEvent.ACTION_UP, 500, 1500, 0));
        shadowOf(Looper.getMainLooper()).idleFor(java.time.Duration.ofSeconds(2));
    }
}
