/*
 * Checks the chat page in the TV tab before and after sign-in. Tapping the chat channel loads the
 * chat URL into the tab's WebView. The page's "tmObj" JavaScript object is then called by
 * reflection, as page script would call it. It returns an empty member and starts the login
 * action. Saving a member then reloads the page with the member's id, name and avatar added to the
 * URL.
 */
package com.ixnevex.tvlive2;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;
import android.webkit.WebView;

import com.google.gson.Gson;
import com.pelnelix.ventures.bean.TMUser;
import com.pelnelix.ventures.bean.utils.TMSharedPUtil;
import com.pelnelix.ventures.navigation.BottomNavigationActivity;

import org.junit.After;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.lang.reflect.Method;

import testutil.ServerRule;

@RunWith(RobolectricTestRunner.class)
public class ChatPageTest {

    @Rule
    public ServerRule server = new ServerRule();

    /**
     * Closes the tab's screens after each test, so the next test starts without them.
     */
    @After
    public void closeScreens() {
        TvRadioScreens.closeAll();
    }

    @Test
    public void theChatPageAsksForSignInAndThenCarriesTheMember() throws Exception {
        // Opens the main screen on the tab labelled "电视".
        BottomNavigationActivity main = TvRadioScreens.openTab("电视");
        View content = main.findViewById(android.R.id.content);
        ServerRule.waitFor(() -> TvRadioScreens.text(content, "杭州综合") != null);
        TvRadioScreens.text(content, "杭州综合").performClick();
        // The first WebView in the TV tab's view is the chat page.
        WebView page = TvRadioScreens.all(TvRadioScreens.tab(main, "电视").getView(), WebView.class).get(0);
        // The chat URL is built on the test server's base address, with show_id 2 for this
        // channel.
        String chat = server.server.baseUrl() + "/files/h5/chat.html?show_id=2";
        assertEquals(chat, shadowOf(page).getLastLoadedUrl());

        // The object the page registered under "tmObj"; its methods are what page script can call.
        Object tmObj = shadowOf(page).getJavascriptInterface("tmObj");
        // Before sign-in, getTMUser gives an empty string.
        assertEquals("", call(tmObj, "getTMUser"));
        // goToLogin starts the app's "<package>.usercenter.login" action from the main screen.
        call(tmObj, "goToLogin");
        Intent login = shadowOf(main).getNextStartedActivity();
        assertEquals(main.getPackageName() + ".usercenter.login", login.getAction());

        // signed in (as the login screen stores the member): the page comes again with the member
        TMUser member = new Gson().fromJson("{\"member_id\": 7, \"member_name\": \"小王\", \"head_pic\": \"/a.png\", \"token\": \"t7\"}", TMUser.class);
        // Saving the member is the only step here. The page is expected to load again on its own,
        // with member_id, username and avatar appended to the chat URL.
        TMSharedPUtil.saveTMUser(main, member);
        assertEquals(chat + "&member_id=7&username=小王&avatar=/a.png", shadowOf(page).getLastLoadedUrl());
        assertTrue(((String) call(tmObj, "getTMUser")).contains("\"member_name\":\"小王\""));
    }

    /**
     * Looks up a public no-argument method by name; setAccessible lets it be invoked even when the
     * declaring class is not public, and any failure propagates to the test.
     */
    private static Object call(Object target, String name) throws Exception {
        Method method = target.getClass().getMethod(name);
        method.setAccessible(true);
        return method.invoke(target);
    }
}
