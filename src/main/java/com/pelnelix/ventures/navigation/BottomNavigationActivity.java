/*
 * Builds the main screen's tab bar from the stored config and shows one fragment per tab in a
 * shared container. Each fragment is created the first time its tab is picked, and after that it
 * is only hidden or shown. onCreate reads the tabs, recovers fragments the manager kept by tag,
 * selects the first tab, registers for tab-bar events, starts the step counter and opens stored
 * messages. The bar hides or shows when a page or an event asks. Back presses go to the current
 * page first, and today's step count sits behind static getters.
 */
package com.pelnelix.ventures.navigation;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.hardware.Sensor;
import android.hardware.SensorEvent;
import android.hardware.SensorEventListener;
import android.hardware.SensorManager;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.fragment.app.Fragment;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.ixnevex.tmkit.dev.track2.AutoTrackerAgent;
import com.example.pengpai.WebInvokeFragment;
import com.pelnelix.ventures.activity.popup.ActivityPopupLoader;
import com.pelnelix.ventures.base.TMActivity;
import com.pelnelix.ventures.base.TMWebFragment;
import com.pelnelix.ventures.bean.utils.TMSharedPUtil;
import com.pelnelix.ventures.config.TMConstant;
import com.pelnelix.ventures.config.TMServerConfig;
import com.pelnelix.ventures.dmdrojtnoy.R;
import com.pelnelix.ventures.navigation.bean.BottomNavigationBean;
import com.pelnelix.ventures.share.event.TablayoutEvent;
import com.pelnelix.ventures.tools.change_activity.TablayoutChange;
import com.pelnelix.ventures.tools.GsonUtil;
import com.pelnelix.ventures.tools.TMAndroid;
import com.quavovik.tm_new_time.BaseFragment;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

import java.io.File;
import java.io.FileInputStream;
import java.nio.charset.StandardCharsets;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Locale;

/**
 * The main screen: one tab per entry of the stored config's content[] (a native fragment named
 * by class, or a web page), in the theme colour. It opens a stored push or link message on
 * arrival and shows the activity pop-up.
 */
public class BottomNavigationActivity extends TMActivity implements SensorEventListener, TablayoutChange {

    /**
     * Written by onSensorChanged and read through the static getters; being static, they keep
     * their last values after the activity is gone.
     */
    private static boolean supportStepCount;
    private static int todayCount;

    private final List<BottomNavigationBean> tabs = new ArrayList<>();
    private final List<TextView> tabViews = new ArrayList<>();
    /**
     * Has sixteen slots; readTabs stops at this length, so every tab index has a slot.
     */
    private final Fragment[] fragments = new Fragment[16];
    private LinearLayout tabBar;
    private int themeColor;
    /**
     * The selected tab's index, which onBackPressed uses to find the page on screen.
     */
    private int current;

    public static boolean isSupportStepCount() {
        return supportStepCount;
    }

    public static int getTodayCount() {
        return todayCount;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_bottom_navigation);
        tabBar = findViewById(R.id.main_tab_bar);
        // A subclass that returns true gets the bar moved to the front of its parent LinearLayout.
        if (isTopTabs()) {
            LinearLayout root = (LinearLayout) tabBar.getParent();
            root.removeView(tabBar);
            root.addView(tabBar, 0);
        }
        // Color.parseColor throws on a string it can't read, so the stored theme colour must be a
        // valid colour string.
        themeColor = Color.parseColor(TMSharedPUtil.getTMThemeColor(this));
        readTabs();
        // After a recreation, the fragment manager brings back the fragments it kept; finding them
        // by their "tab"+index tags lets selectTab show them instead of adding a second copy.
        for (int i = 0; i < tabs.size(); i++) {
            fragments[i] = getSupportFragmentManager().findFragmentByTag("tab" + i);
        }
        buildTabBar();
        // With no tabs, nothing is selected and the container stays empty.
        if (!tabs.isEmpty()) selectTab(0);
        EventBus.getDefault().register(this);
        startStepCounter();
        // The scheme message is opened before the push message, and each is removed from its store
        // once read.
        openStoredMessage("scheme", "scheme_message");
        openStoredMessage("jiguang", "jiguang_os_message");
        ActivityPopupLoader.getInstance().showPopup(this);
    }

    protected boolean isTopTabs() {
        return false;
    }

    /** The config Splash stored: files/config.json, else CONFIG_CACHE under the version name. */
    private String storedConfig() {
        File file = new File(getFilesDir(), TMConstant.Config.CONFIG_FILE_NAME);
        if (file.exists()) {
            try (FileInputStream in = new FileInputStream(file)) {
                byte[] bytes = new byte[(int) file.length()];
                // Reads once into a buffer the file's length; Math.max turns a -1 into an empty
                // string, and an empty file returns that empty text without trying the cache.
                int read = in.read(bytes);
                return new String(bytes, 0, Math.max(read, 0), StandardCharsets.UTF_8);
            } catch (Exception e) {
                // fall back to the cache
            }
        }
        // The cache entry is keyed by the app's version name, so a config saved under another
        // version is not found and the result is empty.
        return getSharedPreferences("CONFIG_CACHE", MODE_PRIVATE).getString(TMAndroid.getVersionName(this), "");
    }

    private void readTabs() {
        String config = storedConfig();
        if (TextUtils.isEmpty(config)) return;
        JsonObject json = GsonUtil.gson.fromJson(config, JsonObject.class);
        if (json == null || !json.has("content")) return;
        JsonArray content = json.getAsJsonArray("content");
        for (JsonElement item : content) {
            // Entries beyond the sixteenth are dropped.
            if (tabs.size() == fragments.length) break;
            tabs.add(GsonUtil.gson.fromJson(item, BottomNavigationBean.class));
        }
    }

    private void buildTabBar() {
        for (int i = 0; i < tabs.size(); i++) {
            TextView tab = new TextView(this);
            tab.setText(tabs.get(i).getTitle());
            tab.setGravity(Gravity.CENTER);
            tab.setTextSize(13);
            final int index = i;
            tab.setOnClickListener(v -> {
                AutoTrackerAgent.onViewClick(v);
                selectTab(index);
            });
            // Width 0 with weight 1 gives each tab an equal share of the bar.
            tabBar.addView(tab, new LinearLayout.LayoutParams(0, LinearLayout.LayoutParams.MATCH_PARENT, 1));
            tabViews.add(tab);
        }
    }

    public void selectTab(int index) {
        // Colours the chosen tab and hides every created fragment, then adds the chosen one if it
        // is new or else shows it; the others keep their state because they are only hidden.
        current = index;
        for (int i = 0; i < tabViews.size(); i++) {
            tabViews.get(i).setTextColor(i == index ? themeColor : Color.GRAY);
        }
        androidx.fragment.app.FragmentTransaction transaction = getSupportFragmentManager().beginTransaction();
        for (Fragment fragment : fragments) {
            if (fragment != null) transaction.hide(fragment);
        }
        if (fragments[index] == null) {
            fragments[index] = createFragment(tabs.get(index));
            transaction.add(R.id.main_container, fragments[index], "tab" + index);
        } else {
            transaction.show(fragments[index]);
        }
        // Commits at once, so the fragment is in place before this returns, and does not throw if
        // the state was already saved.
        transaction.commitNowAllowingStateLoss();
    }

    /** A native tab's fragment by class name with its arguments, or the web fragment. */
    private Fragment createFragment(BottomNavigationBean tab) {
        // The same androidParam string goes under three keys, for fragments that read any one of
        // those names.
        Bundle args = new Bundle();
        args.putString("title", tab.getTitle());
        args.putString("param", tab.getAndroidParam());
        args.putString("androidParam", tab.getAndroidParam());
        args.putString("json_parameter", tab.getAndroidParam());
        if (tab.isNativeX()) {
            // The FragmentFactory builds the class named by androidSrc through its no-argument
            // constructor; a name that is not a fragment class makes it throw.
            Fragment fragment = getSupportFragmentManager().getFragmentFactory()
                    .instantiate(getClassLoader(), tab.getAndroidSrc());
            fragment.setArguments(args);
            return fragment;
        }
        // A web tab gets its address under LOAD_URL as well as the shared arguments.
        args.putString(TMConstant.BundleParams.LOAD_URL, tab.getUrl());
        return TMWebFragment.newInstance(args);
    }

    /** A web page that can go back in its history takes the back press. */
    @Override
    public void onBackPressed() {
        // The page on screen gets the first chance: a BaseFragment, a WebInvokeFragment and a
        // TMWebFragment are asked in that order, and the activity handles the press only if none
        // consumes it.
        Fragment page = fragments[current];
        if (page instanceof BaseFragment && ((BaseFragment) page).onBackPress()) return;
        if (page instanceof WebInvokeFragment && ((WebInvokeFragment) page).onBackPressed()) return;
        if (page instanceof TMWebFragment && ((TMWebFragment) page).goBack()) return;
        super.onBackPressed();
    }

    @Override
    public void showTablayout() {
        tabBar.setVisibility(View.VISIBLE);
    }

    @Override
    public void hideTablayout() {
        tabBar.setVisibility(View.GONE);
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onTablayoutEvent(TablayoutEvent event) {
        tabBar.setVisibility(event.isHide() ? View.GONE : View.VISIBLE);
    }

    /**
     * Opens a message Splash stored (a push's extras or a link's {native, src, paramStr}) and
     * forgets it: a src naming an Activity opens it by class, anything else goes through
     * "&lt;package&gt;.find.normal".
     */
    private void openStoredMessage(String spName, String key) {
        SharedPreferences sp = getSharedPreferences(spName, MODE_PRIVATE);
        String message = sp.getString(key, "");
        if (TextUtils.isEmpty(message)) return;
        // The key is removed before parsing, so a message that fails is not opened again on the
        // next start.
        sp.edit().remove(key).apply();
        try {
            JsonObject json = GsonUtil.gson.fromJson(message, JsonObject.class);
            // A push's extras carry the link under androidInfo; a link message is read as it is.
            if (json.has("androidInfo")) json = json.getAsJsonObject("androidInfo");
            openNative(this, json);
        } catch (Exception e) {
            // a message that can't be read is dropped
        }
    }

    /**
     * Package-level so other classes here can use it; throws ClassNotFoundException when a src
     * containing "Activity" names no class.
     */
    static void openNative(Context context, JsonObject info) throws ClassNotFoundException {
        String src = info.has("src") ? info.get("src").getAsString() : "";
        if (TextUtils.isEmpty(src)) return;
        String paramStr = info.has("paramStr") ? info.get("paramStr").getAsString() : "";
        // Any src containing "Activity" is taken as a class name and is started with paramStr as
        // "param".
        if (src.contains("Activity")) {
            Intent intent = new Intent(context, Class.forName(src));
            intent.putExtra("param", paramStr);
            context.startActivity(intent);
            return;
        }
        String nativeFlag = info.has("native") ? info.get("native").getAsString() : "";
        // Only the strings "true" and "1" count as native; anything else, a missing flag included,
        // gives type 2.
        boolean isNative = "true".equals(nativeFlag) || "1".equals(nativeFlag);
        Intent intent = new Intent(context.getPackageName() + ".find.normal");
        intent.setPackage(context.getPackageName());
        intent.putExtra("model_name", "");
        intent.putExtra("type", isNative ? 1 : 2);
        // For example, native "0" with src "news/12" sends BASE_URL + "news/12", while native "1"
        // sends the src unchanged; an http address is never prefixed.
        intent.putExtra("url", isNative || src.startsWith("http") ? src : TMServerConfig.BASE_URL + src);
        intent.putExtra("param", paramStr);
        context.startActivity(intent);
    }

    private void startStepCounter() {
        SensorManager sensors = (SensorManager) getSystemService(SENSOR_SERVICE);
        Sensor counter = sensors == null ? null : sensors.getDefaultSensor(Sensor.TYPE_STEP_COUNTER);
        // Without a step-counter sensor the flag is false and todayCount keeps its last value,
        // which is 0 in a fresh process.
        supportStepCount = counter != null;
        if (counter != null) sensors.registerListener(this, counter, SensorManager.SENSOR_DELAY_NORMAL);
    }

    @Override
    public void onSensorChanged(SensorEvent event) {
        // The counter holds the steps since the device started; today's count starts from the
        // first value seen today, or from 0 when the device restarted today.
        int total = (int) event.values[0];
        SharedPreferences sp = getSharedPreferences("step_count", MODE_PRIVATE);
        String today = new SimpleDateFormat("yyyyMMdd", Locale.US).format(new Date());
        // For example, the first event today with total 5000 stores 5000 and counts 0, and a later
        // 5300 counts 300; after a reboot, total 120 is below 5000, so the start becomes 0, is
        // stored, and the count is 120.
        int start = sp.getInt(today, total);
        if (start > total) start = 0;
        // Writes only when the stored start differs; clear() drops the keys of earlier days, so
        // the store keeps only today's.
        if (start != sp.getInt(today, -1)) sp.edit().clear().putInt(today, start).apply();
        todayCount = total - start;
    }

    @Override
    public void onAccuracyChanged(Sensor sensor, int accuracy) {
    }

    @Override
    protected void onDestroy() {
        // Undoes the EventBus and sensor registrations made in onCreate, so neither keeps a
        // reference to the destroyed activity.
        EventBus.getDefault().unregister(this);
        SensorManager sensors = (SensorManager) getSystemService(SENSOR_SERVICE);
        if (sensors != null) sensors.unregisterListener(this);
        super.onDestroy();
    }
}
