/*
 * Checks which user-centre page the tab shows and what its header displays for a visitor and for a
 * member. openUserCentre opens the tab in a freshly built bottom navigation and polls until the
 * tab holds a child fragment with a view; that child is the style fragment the server's layout
 * selected. setUp installs the test clock and stores the app config before any activity is built,
 * and tearDown resets RxJava hooks.
 */
package com.pelnelix.ventures.usercenter;

import static com.pelnelix.ventures.usercenter.UcSteps.*;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.widget.TextView;

import androidx.fragment.app.Fragment;

import com.pelnelix.ventures.bean.utils.TMSharedPUtil;
import com.pelnelix.ventures.navigation.BottomNavigationActivity;

import org.junit.After;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import io.reactivex.plugins.RxJavaPlugins;
import testutil.MainStart;
import testutil.ServerRule;

@RunWith(RobolectricTestRunner.class)
public class UserCenterPageTest {

    @Rule
    public ServerRule server = new ServerRule();

    private final Context app = RuntimeEnvironment.getApplication();

    @Before
    public void setUp() {
        useTestClock();
        MainStart.storeConfig(app);
    }

    @After
    public void tearDown() {
        RxJavaPlugins.reset();
    }

    private Fragment openUserCentre(BottomNavigationActivity main) {
        Fragment page = openTab(main, "我的");
        ServerRule.waitFor(() -> {
            idle();
            return !page.getChildFragmentManager().getFragments().isEmpty()
                    && page.getChildFragmentManager().getFragments().get(0).getView() != null;
        });
        // Only the first child is returned, as the page holds the one style fragment.
        return page.getChildFragmentManager().getFragments().get(0);
    }

    @Test
    public void aSignedOutVisitorIsAskedToLogIn() {
        // No signIn here, so the page is built for a signed-out visitor and the default layout
        // gives the style 2 fragment.
        BottomNavigationActivity main = Robolectric.buildActivity(BottomNavigationActivity.class).setup().get();
        Fragment style = openUserCentre(main);
        assertTrue(style instanceof UserCenterStyle2Fragment);
        ServerRule.waitFor(() -> style.getView().findViewById(R.id.function_rv) != null
                && withText(style.getView(), "系统开关") != null);
        assertEquals("注册/登录", text(main, R.id.login_btn));
        // The collections and history strip is gone for a visitor, and the login button opens the
        // code login screen.
        assertEquals(View.GONE, main.findViewById(R.id.collection_history_ll).getVisibility());
        tap(main, R.id.login_btn);
        assertEquals(LoginByValidateCodeActivity.class.getName(), shadowOf(main).getNextStartedActivity().getComponent().getClassName());
        // an entry that needs a member sends to the login too
        tap(row(style.getView(), "我的收藏"));
        assertEquals(LoginByValidateCodeActivity.class.getName(), shadowOf(main).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void aMemberSeesTheirNameSignInCountsAndUnreadBadge() {
        signIn(server.server, "M101");
        BottomNavigationActivity main = Robolectric.buildActivity(BottomNavigationActivity.class).setup().get();
        Fragment style = openUserCentre(main);
        // Polling on the collection count waits for the member's data to arrive from the server
        // before the other header fields are read.
        ServerRule.waitFor(() -> "23".equals(text(main, R.id.collection_tv)));
        assertEquals("李华", text(main, R.id.login_btn));
        assertEquals("5", text(main, R.id.history_tv));
        assertEquals(View.VISIBLE, main.findViewById(R.id.personal_data_btn).getVisibility());
        assertEquals("今天还没签到哦", text(main, R.id.sign_tv));
        // two unread replies and three notices
        ServerRule.waitFor(() -> {
            View badge = row(style.getView(), "我的消息").findViewById(R.id.message_num_tv);
            return badge.getVisibility() == View.VISIBLE && "5".equals(((TextView) badge).getText().toString());
        });
    }

    @Test
    public void thePageLayoutPicksTheStyle() {
        signIn(server.server, "M101");
        // The first member_page entry is the header; editing its style_type in the server store
        // changes what each newly built activity fetches, so every launch below picks its style
        // afresh.
        com.google.gson.JsonObject header = server.server.store().get("member_page").getAsJsonArray().get(0).getAsJsonObject();
        header.addProperty("style_type", "style3");
        Fragment style3 = openUserCentre(Robolectric.buildActivity(BottomNavigationActivity.class).setup().get());
        assertTrue(style3 instanceof UserCenterStyle3Fragment);
        ServerRule.waitFor(() -> "120".equals(text(style3.getView(), R.id.points_tv)));

        header.addProperty("style_type", "style1");
        assertTrue(openUserCentre(Robolectric.buildActivity(BottomNavigationActivity.class).setup().get()) instanceof UserCenterStyle1Fragment);

        // no header the app knows: its own menu
        header.addProperty("style_type", "style9");
        Fragment fallback = openUserCentre(Robolectric.buildActivity(BottomNavigationActivity.class).setup().get());
        assertTrue(fallback instanceof UserCenterNew2DefaultFragment);
        ServerRule.waitFor(() -> withText(fallback.getView(), "清除缓存") != null);
    }
}
