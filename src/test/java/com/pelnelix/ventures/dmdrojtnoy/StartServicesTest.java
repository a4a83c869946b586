/*
 * Tests two start-up services by creating each, starting it once, and waiting for what it leaves
 * behind: shared-preference caches, downloaded files, monitor logs on the test server, or an
 * EventBus post. GetConfigService stores the app config under the version name, downloads the
 * start ad and stores its id, reports a config file that never arrives, and clears the start cache
 * when the ad list is empty. GetUserCenterConfigService posts and keeps the AppPlaster data, and
 * asks a failing endpoint a fixed number of times. The test object subscribes itself to EventBus,
 * so `posted` is written by the bus and polled by the waiting test.
 */
package com.pelnelix.ventures.dmdrojtnoy;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;
import static testutil.ServerRule.waitFor;

import android.Manifest;
import android.app.Application;
import android.content.SharedPreferences;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.pelnelix.ventures.bean.utils.TMSharedPUtil;
import com.pelnelix.ventures.dmdrojtnoy.app.GetConfigService;
import com.pelnelix.ventures.navigation.event.AppPlaster;
import com.pelnelix.ventures.navigation.service.GetUserCenterConfigService;
import com.pelnelix.ventures.tools.TMAndroid;
import com.pelnelix.ventures.tools.TMSharedP;
import com.pelnelix.ventures.usercenter.utils.download.FileUtils;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.File;

import testutil.ServerRule;

@RunWith(RobolectricTestRunner.class)
public class StartServicesTest {

    /**
     * Each test gets a fresh server whose store and routes it can change before a service runs.
     */
    @Rule
    public ServerRule server = new ServerRule();

    private final Application app = RuntimeEnvironment.getApplication();

    /**
     * Opens the named preference file with mode 0, which is MODE_PRIVATE.
     */
    private SharedPreferences cache(String name) {
        return app.getSharedPreferences(name, 0);
    }

    @Test
    public void configRefreshStoresTheConfigPerVersion() {
        // Storage permissions let the start ad's file be written.
        shadowOf(app).grantPermissions(Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE);
        // create() followed by startCommand(flags 0, startId 1) runs the service once, as a single
        // start would.
        Robolectric.buildService(GetConfigService.class).create().startCommand(0, 1);
        String version = TMAndroid.getVersionName(app);
        // The config is cached under the app's version name, so the test waits until that key
        // holds a value.
        waitFor(() -> !cache("CONFIG_CACHE").getString(version, "").isEmpty());
        JsonObject config = JsonParser.parseString(cache("CONFIG_CACHE").getString(version, "")).getAsJsonObject();
        assertTrue(config.has("content"));

        // the start ad: its file is downloaded, then the config and its id are stored
        waitFor(() -> !cache("START_CONFIG_CACHE").getString(version, "").isEmpty());
        // 7 is the start ad id served by the test server's start config.
        assertEquals(7, TMSharedP.getInt(app, "tm_sp", "start_id"));
        // The downloaded ad must exist and be non-empty at the path FileUtils builds for it.
        assertTrue(new File(FileUtils.getFilePath(app, app.getPackageName(), "/files/start/spring_ad.png", 7, 1)).length() > 0);
    }

    @Test
    public void aConfigThatNeverComesIsReportedAfterThreeTries() {
        // Renaming the config file in the stored base config points the request at a file the
        // server does not have.
        String base = TMSharedPUtil.getTMBaseConfigString(app).replace("config_app.json", "missing.json");
        TMSharedPUtil.saveTMBaseConfig(app, base);
        Robolectric.buildService(GetConfigService.class).create().startCommand(0, 1);
        // Exactly one monitor log is expected for the failed config; it names the missing file,
        // and nothing is cached for the version.
        waitFor(() -> server.server.store().list("monitor_logs").size() == 1);
        JsonObject log = server.server.store().list("monitor_logs").get(0).getAsJsonObject();
        assertTrue(log.get("param").getAsString().contains("missing.json"));
        assertEquals("", cache("CONFIG_CACHE").getString(TMAndroid.getVersionName(app), ""));
    }

    @Test
    public void anEmptyStartAdClearsTheStartCache() {
        // commit() writes synchronously, so the old entry is in place before the service runs.
        cache("START_CONFIG_CACHE").edit().putString("old", "{}").commit();
        server.server.store().object("start_config").add("file_arr", new JsonArray());
        Robolectric.buildService(GetConfigService.class).create().startCommand(0, 1);
        // An empty getAll() means even the unrelated "old" key is gone, so the whole cache is
        // cleared rather than one entry.
        waitFor(() -> cache("START_CONFIG_CACHE").getAll().isEmpty());
    }

    /**
     * Written by the bus subscriber below and polled by waitFor.
     */
    private AppPlaster posted;

    @Subscribe
    public void onAppPlaster(AppPlaster event) {
        posted = event;
    }

    @Test
    public void userCentreConfigKeepsAndPostsTheAppPlaster() {
        // Registering before the service starts ensures the post cannot be missed; unregistering
        // afterwards keeps this instance off the bus in later tests.
        EventBus.getDefault().register(this);
        Robolectric.buildService(GetUserCenterConfigService.class).create().startCommand(0, 1);
        waitFor(() -> posted != null);
        EventBus.getDefault().unregister(this);
        assertTrue(posted.getData().contains("appPlaster"));
        // The same data is also saved under the key "appPlaster" in the preference file of the
        // same name.
        assertEquals(posted.getData(), TMSharedP.getString(app, "appPlaster", "appPlaster"));
    }

    @Test
    public void aFailingUserCentreConfigIsAskedForThreeTimesInAll() {
        java.util.concurrent.atomic.AtomicInteger asked = new java.util.concurrent.atomic.AtomicInteger();
        // The route answers code 500 on every call and counts the calls.
        server.server.route("/api/Configs/getConfigs", r -> {
            asked.incrementAndGet();
            return JsonParser.parseString("{\"code\": 500, \"msg\": \"busy\"}");
        });
        Robolectric.buildService(GetUserCenterConfigService.class).create().startCommand(0, 1);
        waitFor(() -> asked.get() >= 3);
        // Waiting for at least 3 and then asserting exactly 3 means a fourth request that arrives
        // before the check fails the test.
        ServerRule.settle();
        assertEquals(3, asked.get());
    }
}
