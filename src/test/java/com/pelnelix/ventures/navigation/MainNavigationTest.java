/*
 * Tests the main bottom-navigation screen and the find screen using a server config that setup
 * edits: a native tab naming this test's ModuleFragment is moved into second place. The tests
 * cover the tabs built from the config, the web page in the first tab, hiding the tab bar, back
 * presses inside that page, the state after recreation, opening fragments or pages through the
 * find.normal action, a stored link message, and the step count. resolve turns an implicit intent
 * into an explicit one so that Robolectric can build the activity the manifest names.
 */
package com.pelnelix.ventures.navigation;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.hardware.Sensor;
import android.hardware.SensorManager;
import android.os.Bundle;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.TextView;

import androidx.fragment.app.Fragment;

import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.pelnelix.ventures.base.TMWebFragment;
import com.pelnelix.ventures.dmdrojtnoy.R;
import com.pelnelix.ventures.share.event.TablayoutEvent;
import com.quavovik.tm_own_find.view.FindThreeFragmentActivity;

import org.greenrobot.eventbus.EventBus;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.SensorEventBuilder;
import org.robolectric.shadows.ShadowSensor;

import testutil.MainStart;
import testutil.ServerRule;

@RunWith(RobolectricTestRunner.class)
public class MainNavigationTest {

    /** A module's entry fragment as the config names it. */
    public static class ModuleFragment extends Fragment {
        /**
         * ModuleFragment shows its "title" and "param" arguments joined by a space.
         * requireArguments throws if the host passed no arguments, so rendering at all shows they
         * were supplied.
         */
        @Override
        public View onCreateView(android.view.LayoutInflater inflater, ViewGroup container, Bundle state) {
            TextView view = new TextView(inflater.getContext());
            view.setText(requireArguments().getString("title") + " " + requireArguments().getString("param"));
            return view;
        }
    }

    /**
     * Each test gets a fresh server, and setup edits that server's app config before anything
     * reads it.
     */
    @Rule
    public ServerRule server = new ServerRule();

    private final Context app = RuntimeEnvironment.getApplication();

    /**
     * Set in setup to the config's tab count after the insert; it is the number of tabs the bar
     * must show.
     */
    private int tabCount;

    @Before
    public void addANativeTab() {
        // androidParam is JSON held inside a JSON string, hence the escaped quotes; the fragment
        // later shows it verbatim as {"id": 5}.
        JsonObject tab = JsonParser.parseString("{\"title\": \"Module\", \"isNative\": 1, \"androidSrc\": \""
                + ModuleFragment.class.getName() + "\", \"androidParam\": \"{\\\"id\\\": 5}\"}").getAsJsonObject();
        // the module tab second, before the modules' own tabs
        com.google.gson.JsonArray content = server.server.store().object("app_configs").getAsJsonObject("config_app.json").getAsJsonArray("content");
        // add puts the tab at the end. The loop then moves it down to index 1 with swaps, since
        // set returns the old value: [a,b,c,T] becomes [a,b,T,c] and then [a,T,b,c].
        content.add(tab);
        for (int i = content.size() - 1; i > 1; i--) content.set(i, content.set(i - 1, content.get(i)));
        tabCount = content.size();
        // The config is stored only after the edit, so the screens built in the tests see the
        // added tab.
        MainStart.storeConfig(app);
    }

    @Test
    public void theMainScreenHasATabPerConfigEntryAndShowsTheChosenModule() {
        BottomNavigationActivity main = Robolectric.buildActivity(BottomNavigationActivity.class).setup().get();
        ViewGroup tabs = main.findViewById(R.id.main_tab_bar);
        assertEquals(tabCount, tabs.getChildCount());
        assertEquals("今日", ((TextView) tabs.getChildAt(0)).getText().toString());
        // Tab fragments are tagged "tab" plus their index, and the first tab's web page is loaded
        // from the server's base URL.
        WebView web = ((TMWebFragment) main.getSupportFragmentManager().findFragmentByTag("tab0")).getWebView();
        assertEquals(server.server.baseUrl() + "/files/h5/home.html", shadowOf(web).getLastLoadedUrl());

        tabs.getChildAt(1).performClick();
        Fragment module = main.getSupportFragmentManager().findFragmentByTag("tab1");
        // The fragment must also be visible, not just present, because hidden tab fragments stay
        // in the manager.
        assertTrue(module instanceof ModuleFragment && module.isVisible());
        assertEquals("Module {\"id\": 5}", ((TextView) module.getView()).getText().toString());
        // the stored theme colour marks the chosen tab
        assertEquals(0xFF1976D2, ((TextView) tabs.getChildAt(1)).getCurrentTextColor());

        // a page that has gone deeper hides the tab bar, and shows it again on its way back
        TablayoutEvent hide = new TablayoutEvent();
        hide.setHide(true);
        EventBus.getDefault().post(hide);
        assertEquals(View.GONE, tabs.getVisibility());
        hide.setHide(false);
        EventBus.getDefault().post(hide);
        assertEquals(View.VISIBLE, tabs.getVisibility());
    }

    @Test
    public void inTheTodayTabBackGoesBackInThePageBeforeLeaving() {
        BottomNavigationActivity main = Robolectric.buildActivity(BottomNavigationActivity.class).setup().get();
        WebView web = ((TMWebFragment) main.getSupportFragmentManager().findFragmentByTag("tab0")).getWebView();
        // a link inside the page was followed
        shadowOf(web).pushEntryToHistory(server.server.baseUrl() + "/files/h5/home.html");
        shadowOf(web).pushEntryToHistory(server.server.baseUrl() + "/files/h5/article.html");
        main.onBackPressed();
        assertEquals(1, shadowOf(web).getGoBackInvocations());
        assertFalse(main.isFinishing());
        main.onBackPressed();
        assertTrue(main.isFinishing());
    }

    @Test
    public void aTurnedScreenShowsOneTabsPage() {
        ActivityController<BottomNavigationActivity> controller = Robolectric.buildActivity(BottomNavigationActivity.class).setup();
        // After switching to the Module tab and recreating, only one fragment is visible, and it
        // is tab0, so the chosen tab is not restored.
        MainStart.clickTab(controller.get(), "Module");
        BottomNavigationActivity turned = controller.recreate().get();
        int shown = 0;
        for (Fragment f : turned.getSupportFragmentManager().getFragments()) if (f.isVisible()) shown++;
        assertEquals(1, shown);
        assertTrue(turned.getSupportFragmentManager().findFragmentByTag("tab0").isVisible());
    }

    @Test
    public void findNormalShowsAFragmentByClassOrAWebPage() {
        // The implicit action is the package name plus ".find.normal". type 1 shows the fragment
        // named by url, and tmHideNavgation 1 in param hides the title bar.
        Intent intent = new Intent(app.getPackageName() + ".find.normal").setPackage(app.getPackageName())
                .putExtra("type", 1).putExtra("url", ModuleFragment.class.getName())
                .putExtra("model_name", "Services").putExtra("param", "{\"tmHideNavgation\": 1}");
        FindThreeFragmentActivity find = Robolectric.buildActivity(FindThreeFragmentActivity.class, resolve(intent)).setup().get();
        assertEquals(View.GONE, find.findViewById(R.id.find_title_bar).getVisibility());
        assertTrue(find.getSupportFragmentManager().findFragmentById(R.id.find_container) instanceof ModuleFragment);

        // The same intent is reused with type 2: url is now a relative page loaded against the
        // server's base URL, and model_name becomes the title.
        intent.putExtra("type", 2).putExtra("url", "/files/h5/home.html").putExtra("param", "");
        find = Robolectric.buildActivity(FindThreeFragmentActivity.class, resolve(intent)).setup().get();
        assertEquals("Services", ((TextView) find.findViewById(R.id.find_title_tv)).getText().toString());
        TMWebFragment web = (TMWebFragment) find.getSupportFragmentManager().findFragmentById(R.id.find_container);
        assertEquals(server.server.baseUrl() + "/files/h5/home.html", shadowOf(web.getWebView()).getLastLoadedUrl());
    }

    @Test
    public void aStoredLinkMessageIsOpenedOnArrival() {
        // The stored message names a native fragment. On start the main screen opens it through
        // find.normal with src as "url", and the message is removed.
        app.getSharedPreferences("scheme", 0).edit().putString("scheme_message",
                "{\"native\": \"true\", \"src\": \"" + ModuleFragment.class.getName() + "\", \"paramStr\": \"{}\"}").commit();
        BottomNavigationActivity main = Robolectric.buildActivity(BottomNavigationActivity.class).setup().get();
        Intent opened = shadowOf(main).getNextStartedActivity();
        assertEquals(app.getPackageName() + ".find.normal", opened.getAction());
        assertEquals(ModuleFragment.class.getName(), opened.getStringExtra("url"));
        assertEquals(FindThreeFragmentActivity.class.getName(), resolve(opened).getComponent().getClassName());
        // it is opened once
        assertEquals("", app.getSharedPreferences("scheme", 0).getString("scheme_message", ""));
    }

    @Test
    public void theStepCountForPagesCountsFromTodaysFirstValue() {
        SensorManager sensors = (SensorManager) app.getSystemService(Context.SENSOR_SERVICE);
        // The sensor is added before the activity is built so the activity finds a step counter
        // when it starts.
        Sensor counter = ShadowSensor.newInstance(Sensor.TYPE_STEP_COUNTER);
        shadowOf(sensors).addSensor(counter);
        Robolectric.buildActivity(BottomNavigationActivity.class).setup();
        assertTrue(BottomNavigationActivity.isSupportStepCount());
        // the counter holds the steps since the device started
        shadowOf(sensors).sendSensorEventToListeners(SensorEventBuilder.newBuilder(counter, new float[]{5000}).build());
        // The first reading, 5000, becomes today's base, so 5040 gives 40.
        shadowOf(sensors).sendSensorEventToListeners(SensorEventBuilder.newBuilder(counter, new float[]{5040}).build());
        assertEquals(40, BottomNavigationActivity.getTodayCount());
        // after a restart it starts again from 0
        shadowOf(sensors).sendSensorEventToListeners(SensorEventBuilder.newBuilder(counter, new float[]{12}).build());
        assertEquals(12, BottomNavigationActivity.getTodayCount());
    }

    /** The activity the manifest gives an implicit intent to. */
    private Intent resolve(Intent intent) {
        // resolveActivity returns null when no activity matches, and info.activityInfo would then
        // throw; the copy keeps the caller's intent unchanged.
        android.content.pm.ResolveInfo info = app.getPackageManager().resolveActivity(intent, 0);
        return new Intent(intent).setClassName(app, info.activityInfo.name);
    }
}
