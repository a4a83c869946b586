/*
 * Checks the discover services tab inside the main navigation against the test server: the weather
 * header for the device's district, the paged service grid with its dot indicator, the group tabs
 * and list, taps that open services, and pull-to-refresh picking up new server data. setUp stores
 * the config and simulates a Beijing location before any screen exists. openServicesTab opens the
 * tab and waits until the list has rows. The helpers walk view trees to collect or find texts.
 */
package com.pelnelix.ventures.tm_discover;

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
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.google.gson.JsonObject;
import com.pelnelix.ventures.config.TMServerConfig;
import com.pelnelix.ventures.navigation.BottomNavigationActivity;
import com.pelnelix.ventures.tm_discover.navigator.DotNavigator;
import com.quavovik.tm_own_find.view.FindThreeFragmentActivity;

import net.lucode.hackware.magicindicator.MagicIndicator;
import net.lucode.hackware.magicindicator.buildins.commonnavigator.CommonNavigator;

import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.List;

import testutil.MainStart;
import testutil.ServerRule;

@RunWith(RobolectricTestRunner.class)
public class DiscoverMainTest {

    @Rule
    public ServerRule server = new ServerRule();

    private final Application app = RuntimeEnvironment.getApplication();
    private BottomNavigationActivity main;

    @Before
    public void setUp() {
        // The config must be stored before MainStart opens the main screen, which reads it.
        MainStart.storeConfig(app);
        // the device is in Beijing's 东城区
        shadowOf(app).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.ACCESS_COARSE_LOCATION);
        Location here = new Location(LocationManager.GPS_PROVIDER);
        here.setLatitude(39.91);
        here.setLongitude(116.40);
        here.setTime(System.currentTimeMillis());
        // simulateLocation delivers the fix to location listeners, so a screen that asks for
        // updates gets these coordinates; the weather expected below is the server's answer for
        // them.
        shadowOf((LocationManager) app.getSystemService(Context.LOCATION_SERVICE)).simulateLocation(here);
    }

    /** Opens the main navigation, taps its "服务" tab and waits for the service list. */
    private RecyclerView openServicesTab() {
        // main is kept in a field so the tests can look up views in it after this returns.
        main = MainStart.openTab("服务");
        // The recycler exists as soon as the tab is shown but fills only after the server answers,
        // so both conditions are polled.
        ServerRule.waitFor(() -> main.findViewById(R.id.recycler_view) != null
                && ((RecyclerView) main.findViewById(R.id.recycler_view)).getChildCount() > 0);
        return main.findViewById(R.id.recycler_view);
    }

    private static List<String> texts(View view) {
        List<String> out = new ArrayList<>();
        // Only the view's own visibility is checked, so a visible text view inside a hidden parent
        // is still collected.
        if (view instanceof TextView && view.getVisibility() == View.VISIBLE) out.add(((TextView) view).getText().toString());
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) out.addAll(texts(((ViewGroup) view).getChildAt(i)));
        }
        return out;
    }

    private static View withText(View root, String text) {
        // Returns the first text view, depth-first, whose text equals the given one, or null.
        if (root instanceof TextView && text.contentEquals(((TextView) root).getText())) return root;
        if (root instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) root).getChildCount(); i++) {
                View found = withText(((ViewGroup) root).getChildAt(i), text);
                if (found != null) return found;
            }
        }
        return null;
    }

    @Test
    public void theServicesTabShowsWeatherGridAndGroupsAndTapsOpenServices() {
        RecyclerView list = openServicesTab();
        // the weather of the district the device is in
        ServerRule.waitFor(() -> "3℃".contentEquals(((TextView) main.findViewById(R.id.weather_temperature)).getText()));
        assertEquals("北京市 东城区", ((TextView) main.findViewById(R.id.weather_location)).getText().toString());
        assertEquals("空气 良", ((TextView) main.findViewById(R.id.weather_air)).getText().toString());
        assertEquals("湿度 28%", ((TextView) main.findViewById(R.id.weather_humidity)).getText().toString());

        // ten services in pages of eight: two dots, the first page's eight cells
        RecyclerView grid = main.findViewById(R.id.pager_grid);
        MagicIndicator dots = main.findViewById(R.id.grid_indicator);
        assertEquals(View.VISIBLE, dots.getVisibility());
        // Ten services at eight per page give ceil(10 / 8) = 2 pages, hence two dots.
        assertEquals(2, ((DotNavigator) dots.getNavigator()).getCircleCount());
        List<String> cells = texts(grid);
        assertTrue(cells.toString(), cells.contains("社保查询") && cells.contains("公交卡"));
        assertTrue(cells.toString(), !cells.contains("户籍办理"));

        // the groups from the third plate on: tabs, and the list with a title for all but the first
        MagicIndicator groupTabs = main.findViewById(R.id.list_indicator);
        // The three tabs are the groups from the third plate on; 政务办事, which is checked absent
        // from the rows, is the first group and so has no title row.
        assertEquals(3, ((CommonNavigator) groupTabs.getNavigator()).getAdapter().getCount());
        List<String> rows = texts(list);
        assertTrue(rows.toString(), rows.contains("办事大厅") && rows.contains("便民生活") && !rows.contains("政务办事"));

        // a native service opens its fragment by class name
        View news = withText(list, "生活资讯");
        assertNotNull(rows.toString(), news);
        ((View) news.getParent()).performClick();
        Intent opened = shadowOf(app).getNextStartedActivity();
        // type 1 marks a native service whose url is a fragment class name.
        assertEquals(1, opened.getIntExtra("type", 0));
        assertEquals("com.pelnelix.ventures.tm_qing_news.ui.NewsSubMainSingleFragment", opened.getStringExtra("url"));

        // the "交通出行" tab brings its title row to the top of the list
        withText(groupTabs, "交通出行").performClick();
        // Idling runs the main-thread work queued by the tab click before the list's first child
        // is read.
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("交通出行", ((TextView) list.getChildAt(0)).getText().toString());
        // The chosen group tab takes the theme colour #1976D2, the same one the main tab bar uses.
        assertEquals(android.graphics.Color.parseColor("#1976D2"), ((TextView) withText(groupTabs, "交通出行")).getCurrentTextColor());

        // a grid cell opens its web page, in the discover host
        ((View) withText(grid, "公积金").getParent()).performClick();
        opened = shadowOf(app).getNextStartedActivity();
        assertEquals(FindThreeFragmentActivity.class.getName(), opened.getComponent().getClassName());
        // A grid cell's relative url is prefixed with TMServerConfig.BASE_URL and handed to
        // FindThreeFragmentActivity.
        assertEquals(TMServerConfig.BASE_URL + "/files/discover/service.html?id=101", opened.getStringExtra("url"));
    }

    @Test
    public void pullingDownReloadsTheGroupsTheServerNowHolds() throws Exception {
        RecyclerView list = openServicesTab();
        SwipeRefreshLayout refresh = main.findViewById(R.id.refresh_layout);
        assertTrue(!refresh.isRefreshing());
        // a new service in the first group
        JsonObject added = new JsonObject();
        added.addProperty("serviceId", 204);
        added.addProperty("serviceName", "公证预约");
        added.addProperty("form", 0);
        added.addProperty("url", "/files/discover/service.html?id=204");
        // Plate index 2 is the first group, so the new service exists only on the server until the
        // screen reloads.
        server.server.store().list("discover_main_pages").get(0).getAsJsonObject().getAsJsonArray("plateList")
                .get(2).getAsJsonObject().getAsJsonArray("serviceLists").add(added);

        // setRefreshing does not call the refresh listener, so the test reads the private
        // mListener by reflection and calls onRefresh itself, as a pull would.
        java.lang.reflect.Field listener = SwipeRefreshLayout.class.getDeclaredField("mListener");
        listener.setAccessible(true);
        refresh.setRefreshing(true);
        ((SwipeRefreshLayout.OnRefreshListener) listener.get(refresh)).onRefresh();
        // The refresh is over once the spinner stops; the second wait then confirms that the
        // reloaded groups include 公证预约.
        ServerRule.waitFor(() -> !refresh.isRefreshing());
        ServerRule.waitFor(() -> withText(list, "公证预约") != null);
    }
}
