/*
 * Tests the news home's top bar on the main activity. openTheNewsTab stores the config, optionally
 * saves a user from JSON, grants camera, location, audio and storage permissions, opens the news
 * tab and waits until top_layout holds exactly one child. publishMenu and tap open the camera's
 * popup menu and click an entry by its title. Each test then reads the activity the main screen
 * started, a toast, or the background colours of the bar and the channel strip.
 */
package com.pelnelix.ventures.tm_qing_news;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.ColorDrawable;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.RecyclerView;

import com.google.gson.Gson;
import com.ixnevex.matisse.ui.MatisseActivity;
import com.pelnelix.ventures.bean.TMUser;
import com.pelnelix.ventures.bean.utils.TMSharedPUtil;
import com.pelnelix.ventures.navigation.BottomNavigationActivity;
import com.pelnelix.ventures.tm_qing_news.ui.NewsSubMainSingleFragment;
import com.pelnelix.ventures.tm_qing_news.ui.TMNewsSearchActivity;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.util.Map;

import testutil.MainStart;
import testutil.ServerRule;

/** The news home's top bar (the served config's topStyle 5): search, and the camera's publish menu. */
@RunWith(RobolectricTestRunner.class)
public class HeadBarTest {

    @Rule
    public ServerRule server = new ServerRule();

    private final Context app = RuntimeEnvironment.getApplication();
    private BottomNavigationActivity main;
    private ViewGroup top;

    /**
     * member is JSON for a TMUser, or null to stay logged out. It is saved before the tab opens.
     */
    private void openTheNewsTab(String member) {
        MainStart.storeConfig(app);
        if (member != null) TMSharedPUtil.saveTMUser(app, new Gson().fromJson(member, TMUser.class));
        // These permissions are granted to the application before the tab opens, so the flows run
        // as if the user had already allowed them.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions("android.permission.CAMERA", "android.permission.ACCESS_FINE_LOCATION",
                "android.permission.RECORD_AUDIO", "android.permission.READ_EXTERNAL_STORAGE", "android.permission.WRITE_EXTERNAL_STORAGE");
        main = MainStart.openTab("新闻");
        ServerRule.waitFor(() -> {
            for (Fragment f : main.getSupportFragmentManager().getFragments()) {
                if (f instanceof NewsSubMainSingleFragment && f.getView() != null) top = f.getView().findViewById(R.id.top_layout);
            }
            // The search and camera views are read from top, so the wait also requires its single
            // child to be in place.
            return top != null && top.getChildCount() == 1;
        });
    }

    /** Taps the camera until the publish menu (loaded from the server) drops down; its entries. */
    private ListView publishMenu() {
        ServerRule.waitFor(() -> {
            top.findViewById(R.id.image_camera).performClick();
            shadowOf(Looper.getMainLooper()).idle();
            PopupWindow popup = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
            return popup != null && popup.isShowing();
        });
        return shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView().findViewById(R.id.popup_listView);
    }

    private static void tap(ListView list, String title) {
        for (int i = 0; i < list.getAdapter().getCount(); i++) {
            // Entries are matched by the title of their MenuResp.MenuData item. getView builds a
            // row just to pass to performItemClick, which calls the list's item click listener
            // with position i, also used as the id.
            if (title.equals(((com.pelnelix.ventures.tm_qing_news.pojo.MenuResp.MenuData) list.getAdapter().getItem(i)).title)) {
                list.performItemClick(list.getAdapter().getView(i, null, list), i, i);
                shadowOf(Looper.getMainLooper()).idle();
                return;
            }
        }
        // An unknown title fails the test at once.
        throw new AssertionError("no entry " + title);
    }

    @Test
    public void searchOpensFromTheBarAndListsMatchingArticles() {
        openTheNewsTab(null);
        assertNotNull(top.findViewById(R.id.camera_logo));
        top.findViewById(R.id.linear_camera_search).performClick();
        Intent opened = shadowOf(main).getNextStartedActivity();
        assertEquals(TMNewsSearchActivity.class.getName(), opened.getComponent().getClassName());

        TMNewsSearchActivity search = Robolectric.buildActivity(TMNewsSearchActivity.class, opened).setup().get();
        ((EditText) search.findViewById(R.id.search_edit)).setText("交通");
        search.findViewById(R.id.search_button).performClick();
        RecyclerView results = search.findViewById(R.id.search_list);
        ServerRule.waitFor(() -> results.getAdapter().getItemCount() > 0);
        // The list is laid out at 1000×3000 so that rows exist as children. Only laid-out children
        // are checked, and every title shown must contain the search term.
        results.measure(0, 0);
        results.layout(0, 0, 1000, 3000);
        for (int i = 0; i < results.getChildCount(); i++) {
            assertTrue(((TextView) results.getChildAt(i).findViewById(R.id.tv_title)).getText().toString().contains("交通"));
        }
    }

    @Test
    public void publishMenuOpensTheVideoPickerForAMediaAccount() {
        openTheNewsTab("{\"member_id\": 9, \"member_nickname\": \"西湖小编\"}");
        ListView menu = publishMenu();
        // The menu served for this user has 8 entries.
        assertEquals(8, menu.getAdapter().getCount());
        tap(menu, "发视频");
        // The picker is started for a result. Its extras name the class to go to afterwards and
        // carry a map whose class_type marks a video post.
        Intent picker = shadowOf(main).getNextStartedActivityForResult().intent;
        assertEquals(MatisseActivity.class.getName(), picker.getComponent().getClassName());
        assertEquals("com.ixnevex.matrixnum.ui.activity.PostMediaActivity", picker.getStringExtra(MatisseActivity.EXTRA_TURN_TO_CLASS));
        assertEquals("video_type", ((Map<?, ?>) picker.getSerializableExtra(MatisseActivity.EXTRA_KEY_VALUES)).get("class_type"));
    }

    @Test
    public void aFrozenAccountIsToldSoAndALoggedOutUserIsSentToLogIn() {
        // Member 102 is expected to be frozen on the server, so the entry shows a toast and starts
        // nothing.
        openTheNewsTab("{\"member_id\": 102, \"member_name\": \"wangfang\"}");
        tap(publishMenu(), "发文章");
        assertEquals("当前账号已冻结", ShadowToast.getTextOfLatestToast());
        assertNull(shadowOf(main).getNextStartedActivity());

        // A member id of 0 counts as logged out, and the same entry then starts the login action.
        TMSharedPUtil.saveTMUser(app, new Gson().fromJson("{\"member_id\": 0}", TMUser.class));
        tap(publishMenu(), "发文章");
        assertEquals(app.getPackageName() + ".usercenter.login", shadowOf(main).getNextStartedActivity().getAction());
    }

    @Test
    public void theBarAndTheChannelStripStandOnTheThemeColour() {
        openTheNewsTab(null);
        View[] strip = new View[1];
        ServerRule.waitFor(() -> {
            for (Fragment f : main.getSupportFragmentManager().getFragments()) {
                if (!(f instanceof NewsSubMainSingleFragment)) continue;
                Fragment channels = f.getChildFragmentManager().findFragmentById(R.id.fragment_sub_main);
                // The strip is taken to be the parent of magic_indicator.
                if (channels != null && channels.getView() != null) strip[0] = (View) channels.getView().findViewById(R.id.magic_indicator).getParent();
            }
            return strip[0] != null;
        });
        // the served config: theme colour 1976D2, white title texts (navBarTextColor)
        assertEquals(0xFF1976D2, ((ColorDrawable) top.getBackground()).getColor());
        assertEquals(0xFF1976D2, ((ColorDrawable) strip[0].getBackground()).getColor());
    }
}
