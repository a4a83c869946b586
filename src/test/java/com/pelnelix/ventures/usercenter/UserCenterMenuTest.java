/*
 * Checks the signed-in user centre's menu entries and switches. setUp installs the test clock,
 * stores the app config, signs in the seeded member and starts the bottom navigation; it opens the
 * tab and polls until its first child fragment has a view and the about entry is listed, then
 * keeps the tab's view as page. opened taps a row of page and returns the intent the main activity
 * started, consuming it so the next entry is checked on its own.
 */
package com.pelnelix.ventures.usercenter;

import static com.pelnelix.ventures.usercenter.UcSteps.*;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.view.View;

import androidx.appcompat.widget.SwitchCompat;
import androidx.fragment.app.Fragment;

import com.pelnelix.ventures.bean.utils.TMSharedPUtil;
import com.pelnelix.ventures.navigation.BottomNavigationActivity;
import com.pelnelix.ventures.usercenter.view.PcAboutActivity;
import com.pelnelix.ventures.usercenter.view.PcFeedInfoActivity;
import com.pelnelix.ventures.usercenter.view.PcUserHistoryActivity;
import com.pelnelix.ventures.usercenter.view.UserCollectionActivity;
import com.pelnelix.ventures.usercenter.view.message.SelfAndSystemMessageActivity;
import com.pelnelix.ventures.usercenter.view.setting.SystemSettingsActivity;
import com.quavovik.tm_own_find.view.FindThreeFragmentActivity;

import org.junit.After;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.FileOutputStream;

import io.reactivex.plugins.RxJavaPlugins;
import testutil.MainStart;
import testutil.ServerRule;

@RunWith(RobolectricTestRunner.class)
public class UserCenterMenuTest {

    @Rule
    public ServerRule server = new ServerRule();

    private final Context app = RuntimeEnvironment.getApplication();
    private BottomNavigationActivity main;
    private View page;

    @Before
    public void setUp() throws Exception {
        useTestClock();
        // Runs before the activity is built, so the config is in place when the main screen
        // starts.
        MainStart.storeConfig(app);
        signIn(server.server, "M101");
        main = Robolectric.buildActivity(BottomNavigationActivity.class).setup().get();
        Fragment tab = openTab(main, "我的");
        // Idling inside the poll lets the looper run the fragment transactions and network
        // callbacks between checks.
        ServerRule.waitFor(() -> {
            idle();
            return !tab.getChildFragmentManager().getFragments().isEmpty()
                    && tab.getChildFragmentManager().getFragments().get(0).getView() != null
                    && withText(tab.getView(), "关于我们") != null;
        });
        page = tab.getView();
    }

    @After
    public void tearDown() {
        RxJavaPlugins.reset();
    }

    private Intent opened(String entry) {
        tap(row(page, entry));
        // Waits for a start rather than reading at once, because some entries start their screen
        // only after an asynchronous step.
        ServerRule.waitFor(() -> shadowOf(main).peekNextStartedActivity() != null);
        return shadowOf(main).getNextStartedActivity();
    }

    @Test
    public void eachEntryOpensItsScreen() {
        // Label and expected activity class; the label is the assertion message, so a failure
        // names the entry.
        String[][] entries = {
                {"我的收藏", UserCollectionActivity.class.getName()},
                {"浏览记录", PcUserHistoryActivity.class.getName()},
                {"我的消息", SelfAndSystemMessageActivity.class.getName()},
                {"每日签到", MemberSignInActivity.class.getName()},
                {"邀请好友", InviteAwardActivity.class.getName()},
                {"系统开关", SystemSettingsActivity.class.getName()},
                {"意见反馈", PcFeedInfoActivity.class.getName()},
                {"关于我们", PcAboutActivity.class.getName()},
        };
        for (String[] entry : entries) {
            assertEquals(entry[0], entry[1], opened(entry[0]).getComponent().getClassName());
        }
        // links by jump type: a native component in the find host, a web link
        Intent component = opened("便民服务");
        assertEquals(FindThreeFragmentActivity.class.getName(), component.getComponent().getClassName());
        assertEquals("/files/h5/home.html", component.getStringExtra("url"));
        assertEquals("{\"from\":\"usercenter\"}", component.getStringExtra("param"));
        Intent link = opened("活动专区");
        assertEquals(UserCenterAdvActivity.class.getName(), link.getComponent().getClassName());
        assertEquals("/files/h5/home.html?from=usercenter", link.getStringExtra("launchAdvertisingLinksAndroid"));
        // jump type 0 goes nowhere; a hidden entry isn't listed
        tap(row(page, "敬请期待"));
        // An entry with jump type 0 starts nothing, and a hidden entry is absent from the page.
        assertNull(shadowOf(main).getNextStartedActivity());
        assertNull(withText(page, "旧入口"));

        // the banner's ad opens its link
        ServerRule.waitFor(() -> ((android.view.ViewGroup) page.findViewById(R.id.function_banner)).getChildCount() > 0);
        ((android.view.ViewGroup) page.findViewById(R.id.function_banner)).getChildAt(0).performClick();
        Intent ad = shadowOf(main).getNextStartedActivity();
        assertEquals(UserCenterAdvActivity.class.getName(), ad.getComponent().getClassName());
        assertEquals(server.server.baseUrl() + "/files/h5/home.html?ad=1", ad.getStringExtra("launchAdvertisingLinksAndroid"));

        // sharing the app offers the platforms
        tap(row(page, "分享应用"));
        assertTrue(ShadowDialog.getLatestDialog().isShowing());
    }

    @Test
    public void switchesKeepTheirSettingAndTheCacheClears() throws Exception {
        SwitchCompat wifi = row(page, "仅Wi-Fi下加载图片").findViewById(R.id.function_sw);
        // Wi-Fi-only loading starts checked; each click flips a switch and saves the new value at
        // once.
        assertTrue(wifi.isChecked());
        wifi.performClick();
        assertFalse(TMSharedPUtil.getTMOnlyWiFiLoad(app));
        SwitchCompat autoplay = row(page, "列表视频自动播放").findViewById(R.id.function_sw);
        autoplay.performClick();
        assertFalse(TMSharedPUtil.getTMListVideoAutoPlay(app));
        SwitchCompat push = row(page, "消息推送").findViewById(R.id.function_sw);
        // setChecked, not a click, is enough to save push, read raw from the tm_sp prefs; the
        // default true means a missing key fails the check.
        push.setChecked(false);
        assertFalse(app.getSharedPreferences("tm_sp", Context.MODE_PRIVATE).getBoolean("tm_push", true));

        // A 2048-byte file in the cache directory gives clearing something to remove; afterwards
        // the file is gone and the size reads "0B".
        try (FileOutputStream out = new FileOutputStream(new File(app.getCacheDir(), "old.bin"))) {
            out.write(new byte[2048]);
        }
        View cache = row(page, "清除缓存");
        tap(cache);
        assertEquals("清除成功", ShadowToast.getTextOfLatestToast());
        assertFalse(new File(app.getCacheDir(), "old.bin").exists());
        assertEquals("0B", text(cache, R.id.function_content_tv));
    }
}
