/*
 * Exercises the user-centre's own screens against the test server: favourites paging, selection
 * and clearing, message read marks, settings switches, the consent dialog and the daily sign-in.
 * Most tests seed a session with signIn, open the screen through UcSteps, then poll both the views
 * and the server store until each asynchronous call has landed. stars counts a member's favourites
 * straight from the store, so deletions are checked on the server as well as in the list.
 */
package com.pelnelix.ventures.usercenter;

import static com.pelnelix.ventures.usercenter.UcSteps.*;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.os.Looper;
import android.view.View;

import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.SwitchCompat;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager.widget.ViewPager;

import com.google.android.material.tabs.TabLayout;
import com.google.gson.JsonElement;
import com.pelnelix.ventures.bean.utils.TMSharedPUtil;
import com.pelnelix.ventures.usercenter.view.PcUserCollectionWebActivity;
import com.pelnelix.ventures.usercenter.view.UserCollectionActivity;
import com.pelnelix.ventures.usercenter.view.message.SelfAndSystemMessageActivity;
import com.pelnelix.ventures.usercenter.view.setting.SystemSettingsActivity;
import com.pelnelix.ventures.usercenter.widget.UserProtocolFragment;
import com.scwang.smartrefresh.layout.SmartRefreshLayout;

import org.junit.After;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import java.time.Duration;

import io.reactivex.plugins.RxJavaPlugins;
import testutil.ServerRule;

@RunWith(RobolectricTestRunner.class)
public class UserCenterScreensTest {

    @Rule
    public ServerRule server = new ServerRule();

    private final Context app = RuntimeEnvironment.getApplication();

    @Before
    public void setUp() {
        useTestClock();
    }

    @After
    public void tearDown() {
        RxJavaPlugins.reset();
    }

    /**
     * Counts the stars rows owned by M101 with the given type; the favourites test treats type 1
     * as the first tab's list and type 2 as the second tab's.
     */
    private int stars(int type) {
        int n = 0;
        for (JsonElement s : server.server.store().list("stars")) {
            if (s.getAsJsonObject().get("member_code").getAsString().equals("M101") && s.getAsJsonObject().get("type").getAsInt() == type) n++;
        }
        return n;
    }

    @Test
    public void favouritesPageOpenDeleteAndClear() {
        signIn(server.server, "M101");
        UserCollectionActivity favourites = open(UserCollectionActivity.class, new Intent(app, UserCollectionActivity.class));
        RecyclerView list = favourites.findViewById(R.id.collection_list);
        // The first page holds 20; autoLoadMore with 200 ms of looper time lets the refresh layout
        // run its load, and the second page adds one, giving 21.
        ServerRule.waitFor(() -> list.getAdapter().getItemCount() == 20);
        SmartRefreshLayout refresh = favourites.findViewById(R.id.springview);
        refresh.autoLoadMore();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(200));
        ServerRule.waitFor(() -> list.getAdapter().getItemCount() == 21);

        // open one: its page on the web
        tap(row(list, "文章收藏21"));
        Intent opened = shadowOf(favourites).getNextStartedActivity();
        assertEquals(PcUserCollectionWebActivity.class.getName(), opened.getComponent().getClassName());
        // The web page gets an absolute link built from the server's base URL and the favourite's
        // number.
        assertEquals(server.server.baseUrl() + "/files/h5/home.html?star=21", opened.getStringExtra("paramStr"));

        // edit: tick two and delete them
        tap(favourites, R.id.title_edit);
        tap(row(list, "文章收藏21"));
        tap(row(list, "文章收藏20"));
        assertEquals("删除(2)", text(favourites, R.id.delete_tv_2));
        tap(favourites, R.id.delete_tv_2);
        // Deleting two of 21 leaves 19 on the server and in the list, and the delete bar hides
        // after.
        ServerRule.waitFor(() -> stars(1) == 19);
        ServerRule.waitFor(() -> list.getAdapter().getItemCount() == 19);
        assertEquals(View.GONE, favourites.findViewById(R.id.delete_ll).getVisibility());

        // the videos tab, cleared after a confirm
        TabLayout tabs = favourites.findViewById(R.id.shouchang_tab_layout);
        // The second tab reloads the list with its 2 favourites; the clear button asks first, and
        // only its positive button clears.
        tabs.getTabAt(1).select();
        ServerRule.waitFor(() -> list.getAdapter().getItemCount() == 2);
        tap(favourites, R.id.title_edit);
        tap(favourites, R.id.delete_tv_1);
        AlertDialog confirm = (AlertDialog) ShadowDialog.getLatestDialog();
        confirm.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        ServerRule.waitFor(() -> stars(2) == 0 && list.getAdapter().getItemCount() == 0);
        // Clearing the second tab leaves the first tab's 19 untouched, and edit is disabled once
        // the list is empty.
        assertEquals(19, stars(1));
        assertFalse(favourites.findViewById(R.id.title_edit).isEnabled());
    }

    @Test
    public void readingAMessageMarksItOnTheServerAndLowersItsBadge() {
        signIn(server.server, "M101");
        SelfAndSystemMessageActivity messages = open(SelfAndSystemMessageActivity.class, new Intent(app, SelfAndSystemMessageActivity.class));
        // The two tab counts load from the server: 2 unread replies and 3 unread notices.
        ServerRule.waitFor(() -> "2".equals(text(messages, R.id.tvSelfMessageNum)) && "3".equals(text(messages, R.id.tvSystemMessageNum)));
        ViewPager pager = messages.findViewById(R.id.message_view_pager);
        RecyclerView replies = pager.getChildAt(0).findViewById(R.id.systemMessageRecycleView);
        ServerRule.waitFor(() -> replies.getAdapter().getItemCount() == 3);
        // Reading a reply lowers its count to 1, sets the first remind's status to 1 on the server
        // and opens the web screen.
        tap(row(replies, "说得对"));
        ServerRule.waitFor(() -> "1".equals(text(messages, R.id.tvSelfMessageNum)));
        assertEquals(1, server.server.store().list("reminds").get(0).getAsJsonObject().get("status").getAsInt());
        assertEquals(PcUserCollectionWebActivity.class.getName(), shadowOf(messages).getNextStartedActivity().getComponent().getClassName());

        // The pager's second child holds the notices list once its tab is selected.
        tap(messages, R.id.systemMessageRL);
        idle();
        RecyclerView notices = pager.getChildAt(1).findViewById(R.id.systemMessageRecycleView);
        ServerRule.waitFor(() -> notices.getAdapter().getItemCount() == 3);
        tap(row(notices, "系统通知1"));
        ServerRule.waitFor(() -> "2".equals(text(messages, R.id.tvSystemMessageNum)));
        // Reading a notice appends one entry to M101's notice_reads array and opens the ad screen
        // with the notice link.
        assertTrue(server.server.store().object("notice_reads").getAsJsonArray("M101").size() == 1);
        Intent notice = shadowOf(messages).getNextStartedActivity();
        assertEquals(UserCenterAdvActivity.class.getName(), notice.getComponent().getClassName());
        assertEquals(server.server.baseUrl() + "/files/h5/home.html?notice=1", notice.getStringExtra("launchAdvertisingLinksAndroid"));
        // a read notice, opened again, asks the server nothing
        tap(row(notices, "系统通知1"));
        assertEquals("2", text(messages, R.id.tvSystemMessageNum));
    }

    @Test
    public void settingsKeepTheSwitches() {
        // Autoplay is saved as false before opening, while push and Wi-Fi start checked; each
        // click flips and saves its switch, so a second instance opens with all three flipped.
        TMSharedPUtil.saveTMListVideoAutoPlay(app, false);
        SystemSettingsActivity settings = open(SystemSettingsActivity.class, new Intent(app, SystemSettingsActivity.class));
        SwitchCompat push = settings.findViewById(R.id.push_sw);
        SwitchCompat wifi = settings.findViewById(R.id.onlyWiFiLoadImg);
        SwitchCompat autoplay = settings.findViewById(R.id.listVideoAutoPlay);
        assertTrue(push.isChecked());
        assertTrue(wifi.isChecked());
        assertFalse(autoplay.isChecked());
        push.performClick();
        wifi.performClick();
        autoplay.performClick();
        SystemSettingsActivity again = open(SystemSettingsActivity.class, new Intent(app, SystemSettingsActivity.class));
        assertFalse(((SwitchCompat) again.findViewById(R.id.push_sw)).isChecked());
        assertFalse(((SwitchCompat) again.findViewById(R.id.onlyWiFiLoadImg)).isChecked());
        assertTrue(((SwitchCompat) again.findViewById(R.id.listVideoAutoPlay)).isChecked());
    }

    @Test
    public void agreeingToTheTermsIsKept() {
        // A bare AppCompatActivity hosts the dialog, so the check depends only on the consent
        // fragment itself.
        AppCompatActivity host = Robolectric.buildActivity(AppCompatActivity.class).setup().get();
        UserProtocolFragment consent = new UserProtocolFragment();
        // A one-element array, because the anonymous listener can only capture an effectively
        // final local.
        final boolean[] agreed = new boolean[1];
        consent.setOnUserProtocolListener(new UserProtocolFragment.OnUserProtocolListener() {
            public void agree() {
                agreed[0] = true;
            }

            public void disAgree() {
            }
        });
        consent.show(host.getFragmentManager(), "consent");
        idle();
        assertTrue(text(consent.getView(), R.id.user_protocol_tv).startsWith("请充分阅读并理解《用户协议》和《隐私政策》"));
        consent.getView().findViewById(R.id.readed_tv_agree).performClick();
        idle();
        assertTrue(agreed[0]);
        // Agreeing records one open in the open_times prefs, calls agree and removes the dialog.
        assertEquals(1, app.getSharedPreferences("open_times", 0).getInt("open_times", 0));
        assertFalse(consent.isAdded());
    }

    @Test
    public void signingInGrantsTheDaysPointsOnce() {
        signIn(server.server, "M102");
        MemberSignInActivity sign = open(MemberSignInActivity.class, new Intent(app, MemberSignInActivity.class));
        // The sign-in state first reads zero consecutive days and the button is enabled.
        ServerRule.waitFor(() -> "已连续签到0天".equals(text(sign, R.id.sign_state_tv)));
        assertTrue(sign.findViewById(R.id.sign_btn).isEnabled());
        tap(sign, R.id.sign_btn);
        ServerRule.waitFor(() -> "已连续签到1天".equals(text(sign, R.id.sign_state_tv)));
        assertEquals("签到成功，积分+5", org.robolectric.shadows.ShadowToast.getTextOfLatestToast());
        assertFalse(sign.findViewById(R.id.sign_btn).isEnabled());
        // After one sign-in the member's points on the server stand at 40, the seeded balance plus
        // the 5 in the toast, and the button stays disabled.
        assertEquals(40, member(server.server, "member_code", "M102").get("point").getAsInt());
    }
}
