/*
 * Robolectric tests for the media module reached through the "媒体号" tab of the bottom navigation.
 * The home's banner, recommended and followed accounts, column feeds with paging, and head tabs
 * are driven against the test server, as are the regional account manager and the entry points
 * other modules call by class name. Before each test the config is stored and member 7 is signed
 * in. openHome opens the tab, waits until the accounts and columns are loaded, and keeps the main
 * activity in main for the tests that read started intents from it. follows reads the server's
 * store; name and findText pick text out of views.
 */
package com.ixnevex.matrixnum;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;
import static testutil.Rows.row;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager.widget.ViewPager;

import com.google.gson.Gson;
import com.google.gson.JsonElement;
import com.ixnevex.banner.Banner;
import com.ixnevex.matrixnum.ui.MatrixFragment;
import com.ixnevex.matrixnum.ui.MediaClassFragment;
import com.ixnevex.matrixnum.ui.MediaFragment;
import com.ixnevex.matrixnum.ui.activity.MediaChannelManagerActivity;
import com.ixnevex.matrixnum.ui.activity.PersonalMatrixActivity;
import com.ixnevex.matrixnum.ui.activity.ShortClassActivity;
import com.ixnevex.matrixnum.ui.web.MatrixH5Activity;
import com.pelnelix.ventures.bean.TMUser;
import com.pelnelix.ventures.bean.utils.TMSharedPUtil;
import com.pelnelix.ventures.navigation.BottomNavigationActivity;

import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;

import java.lang.reflect.Method;

import testutil.MainStart;
import testutil.ServerRule;

@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w400dp-h1400dp")
public class MatrixHomeTest {

    @Rule
    public ServerRule server = new ServerRule();

    private final Context app = RuntimeEnvironment.getApplication();
    /**
     * Set only by openHome, so tests read started intents from it only after calling openHome.
     */
    private BottomNavigationActivity main;

    @Before
    public void start() {
        MainStart.storeConfig(app);
        TMSharedPUtil.saveTMUser(app, new Gson().fromJson("{\"member_id\": 7, \"member_name\": \"reader7\", \"token\": \"t7\"}", TMUser.class));
    }

    /** The main navigation's media tab, loaded. */
    private MediaFragment openHome() {
        main = Robolectric.buildActivity(BottomNavigationActivity.class).setup().get();
        ViewGroup tabs = main.findViewById(com.pelnelix.ventures.dmdrojtnoy.R.id.main_tab_bar);
        int index = 0;
        while (!"媒体号".equals(((TextView) tabs.getChildAt(index)).getText().toString())) index++;
        tabs.getChildAt(index).performClick();
        // The tab's fragment is tagged with its position: for example, a label at index 2 gives
        // "tab2".
        Fragment tab = main.getSupportFragmentManager().findFragmentByTag("tab" + index);
        assertTrue(tab instanceof MatrixFragment);
        // The media home is the first child fragment of the MatrixFragment.
        MediaFragment home = (MediaFragment) tab.getChildFragmentManager().getFragments().get(0);
        RecyclerView accounts = home.getView().findViewById(R.id.recyclerView);
        ViewPager columns = home.getView().findViewById(R.id.viewPager);
        // The home counts as loaded only when the account row has items and the column pager has
        // its adapter.
        ServerRule.waitFor(() -> accounts.getAdapter().getItemCount() > 0 && columns.getAdapter() != null);
        return home;
    }

    @Test
    public void theHomeShowsBannerAccountsAndColumnsAndFollows() {
        View home = openHome().getView();
        RecyclerView accounts = home.findViewById(R.id.recyclerView);
        ViewPager columns = home.findViewById(R.id.viewPager);
        // settings: banner on, "followed" head tab on; the two served columns
        assertEquals(View.VISIBLE, home.findViewById(R.id.banner_head).getVisibility());
        assertNotNull(findText(home.findViewById(R.id.magic_indicator_head), "已关注"));
        assertNotNull(findText(home.findViewById(R.id.magic_indicator), "政务"));
        assertEquals(2, columns.getAdapter().getCount());
        // the recommended accounts
        idle();
        // After the queued work runs, the recommended row must hold 3 accounts, led by 西湖区融媒体中心.
        assertEquals(3, accounts.getAdapter().getItemCount());
        View first = accounts.getLayoutManager().findViewByPosition(0);
        assertEquals("西湖区融媒体中心", ((TextView) first.findViewById(R.id.text_from)).getText().toString());

        // the avatar opens the account's page
        first.findViewById(R.id.matrix_head).performClick();
        Intent page = shadowOf(main).getNextStartedActivity();
        assertEquals(PersonalMatrixActivity.class.getName(), page.getComponent().getClassName());
        // The avatar opens that account's page with its matrix id, 101.
        assertEquals(101, page.getIntExtra("matrix_id", 0));

        // following it: stored for the member, and it leaves the recommended row
        first.findViewById(R.id.text_attent).performClick();
        // Following drops the recommended row from 3 to 2 and stores member 7 following 101.
        ServerRule.waitFor(() -> accounts.getAdapter().getItemCount() == 2);
        assertTrue(follows(7, 101));

        // the followed tab lists it (with the ones seeded)
        findText(home.findViewById(R.id.magic_indicator_head), "已关注").performClick();
        // In the followed tab the new follow comes first, then 滨江文旅. name returns "" for a row not
        // yet laid out, so the condition stays false instead of throwing.
        ServerRule.waitFor(() -> accounts.getAdapter().getItemCount() == 3 && name(accounts, 0).equals("西湖区融媒体中心"));
        assertEquals("滨江文旅", name(accounts, 1));

        // a banner opens its page
        Banner banner = home.findViewById(R.id.banner_head);
        idle();
        // The banner's first page is clicked and must open the H5 page of article 501.
        banner.getViewPager().getChildAt(0).performClick();
        Intent h5 = shadowOf(main).getNextStartedActivity();
        assertEquals(MatrixH5Activity.class.getName(), h5.getComponent().getClassName());
        assertTrue(h5.getStringExtra("LOAD_URL").endsWith("/files/matrix/article.html?id=501"));
    }

    @Test
    public void aColumnFeedIsPagedInItsRowsAndOpensTheContent() {
        MediaFragment home = openHome();
        ViewPager columns = home.getView().findViewById(R.id.viewPager);
        // The first MediaClassFragment among the home's children supplies the recommended column.
        MediaClassFragment recommend = (MediaClassFragment) home.getChildFragmentManager().getFragments().stream()
                .filter(f -> f instanceof MediaClassFragment).findFirst().get();
        RecyclerView list = recommend.getView().findViewById(R.id.recycler_view);
        // The first page of this column holds four rows of the kinds listed below.
        ServerRule.waitFor(() -> list.getAdapter() != null && list.getAdapter().getItemCount() == 4);
        idle();
        // a one-image news row, the two-image row, the video's big-image row, the ad row
        assertEquals("西湖区发布今年民生实事", ((TextView) row(list, 0).findViewById(R.id.tv_title)).getText().toString());
        assertNotNull(row(list, 2).findViewById(R.id.image));
        assertEquals("广告：冬季旅游季", ((TextView) row(list, 3).findViewById(R.id.tv_title)).getText().toString());

        // loading more at the end (the column turns auto load-more off: the footer's pull): the next page, then no more
        com.scwang.smartrefresh.layout.SmartRefreshLayout refresh = (com.scwang.smartrefresh.layout.SmartRefreshLayout) list.getParent();
        // The first load-more must start and bring the count to 5. A second call must end in
        // no-more-data, which keeps the count at 5.
        assertTrue(refresh.autoLoadMore());
        ServerRule.waitFor(() -> list.getAdapter().getItemCount() == 5);
        refresh.autoLoadMore();
        ServerRule.waitFor(refresh::isNoMoreData);
        assertEquals(5, list.getAdapter().getItemCount());

        // a row opens its content
        list.scrollToPosition(0);
        idle();
        row(list, 0).performClick();
        Intent h5 = shadowOf(main).getNextStartedActivity();
        assertEquals(MatrixH5Activity.class.getName(), h5.getComponent().getClassName());
        assertTrue(h5.getStringExtra("LOAD_URL").endsWith("/files/matrix/article.html?id=501"));
        // The row passes both the article URL and its info id 501.
        assertEquals(501, h5.getIntExtra("info_id", 0));
    }

    @Test
    public void categoriesOnTopKeepTheDefaultHeadTabsWhenTheirRequestFails() {
        // Turns class_to_top on in the stored settings before the home loads, and makes the gethot
        // route throw so that request fails. The head must still show the default tabs 推荐 and 已关注.
        for (JsonElement setting : server.server.store().object("matrix").getAsJsonArray("settings")) {
            if ("class_to_top".equals(setting.getAsJsonObject().get("key").getAsString())) setting.getAsJsonObject().addProperty("value", "1");
        }
        server.server.route("/fcmatrix/api/gethot", r -> {
            throw new IllegalStateException("busy");
        });
        View home = openHome().getView();
        ServerRule.waitFor(() -> findText(home.findViewById(R.id.magic_indicator_head), "推荐") != null);
        assertNotNull(findText(home.findViewById(R.id.magic_indicator_head), "已关注"));
    }

    @Test
    public void aTurnedScreenStillHoldsTheMediaHome() {
        ActivityController<BottomNavigationActivity> controller = Robolectric.buildActivity(BottomNavigationActivity.class).setup();
        // The activity is recreated after the media tab is opened. The loop keeps the last
        // MatrixFragment among the new activity's fragments, and its root must hold exactly one
        // child.
        MainStart.clickTab(controller.get(), "媒体号");
        Fragment tab = null;
        for (Fragment f : controller.recreate().get().getSupportFragmentManager().getFragments()) {
            if (f instanceof MatrixFragment) tab = f;
        }
        assertEquals(1, ((ViewGroup) tab.getView()).getChildCount());
    }

    @Test
    public void theRegionalManagerListsAnAreasAccountsAndSearches() {
        View home = openHome().getView();
        home.findViewById(R.id.tv_all_recommend).performClick();
        Intent manager = shadowOf(main).getNextStartedActivity();
        assertEquals(MediaChannelManagerActivity.class.getName(), manager.getComponent().getClassName());
        Activity screen = Robolectric.buildActivity(MediaChannelManagerActivity.class, manager).setup().get();
        RecyclerView areas = screen.findViewById(R.id.city_recycler);
        RecyclerView accounts = screen.findViewById(R.id.media_recycler);
        RecyclerView subAreas = screen.findViewById(R.id.recycler_area);
        // The manager must show three areas and some accounts before the checks below.
        ServerRule.waitFor(() -> areas.getAdapter().getItemCount() == 3 && accounts.getAdapter().getItemCount() > 0);
        idle();
        // the first area (上城区) opens at its first sub-area's accounts
        assertEquals(View.VISIBLE, subAreas.getVisibility());
        // The first area opens at its first sub-area, whose one account is 湖滨街道.
        assertEquals(1, accounts.getAdapter().getItemCount());
        assertEquals("湖滨街道", ((TextView) row(accounts, 0).findViewById(R.id.media_name)).getText().toString());
        // a sub-area with no accounts shows none
        subAreas.scrollToPosition(2);
        row(subAreas, 2).performClick();
        ServerRule.waitFor(() -> accounts.getAdapter().getItemCount() == 0);

        // another area: its accounts
        row(areas, 1).performClick();
        ServerRule.waitFor(() -> accounts.getAdapter().getItemCount() == 1
                && ((TextView) row(accounts, 0).findViewById(R.id.media_name)).getText().toString().equals("西湖区融媒体中心"));
        // The second area lists only 西湖区融媒体中心, and the sub-area strip is hidden for it.
        assertEquals(View.GONE, subAreas.getVisibility());

        // a keyword searches the whole region
        TextView search = screen.findViewById(R.id.edit_search);
        search.setText("街道");
        // onEditorAction with IME_ACTION_SEARCH acts like pressing the keyboard's search key; 街道
        // matches two accounts.
        search.onEditorAction(android.view.inputmethod.EditorInfo.IME_ACTION_SEARCH);
        ServerRule.waitFor(() -> accounts.getAdapter().getItemCount() == 2);
        // a name that matches nothing shows no rows
        search.setText("无此号");
        search.onEditorAction(android.view.inputmethod.EditorInfo.IME_ACTION_SEARCH);
        ServerRule.waitFor(() -> accounts.getAdapter().getItemCount() == 0);
    }

    @Test
    public void otherModulesOpenAccountAndTopicPagesByName() throws Exception {
        Activity from = Robolectric.buildActivity(Activity.class).setup().get();
        // The helper class is loaded by name through reflection. Both methods are static, and
        // Method.invoke ignores the receiver argument for static methods.
        Class<?> utils = Class.forName("com.ixnevex.matrixnum.utils.StartClassUtils");
        Method person = utils.getMethod("startPersonMatrix", Context.class, int.class);
        person.invoke(person, from, 102);
        Intent page = shadowOf(from).getNextStartedActivity();
        assertEquals(PersonalMatrixActivity.class.getName(), page.getComponent().getClassName());
        assertEquals(102, page.getIntExtra("matrix_id", 0));

        Method topic = utils.getMethod("startTopicActivity", Context.class, String.class, int.class, String.class);
        // The topic page must receive its type, id and title unchanged.
        topic.invoke(topic, from, "topic", 9, "西湖");
        Intent topicPage = shadowOf(from).getNextStartedActivity();
        assertEquals(ShortClassActivity.class.getName(), topicPage.getComponent().getClassName());
        assertEquals("topic", topicPage.getStringExtra("class_type"));
        assertEquals(9, topicPage.getIntExtra("id", 0));
        assertEquals("西湖", topicPage.getStringExtra("title"));
        // the news channels look the module's entry up by name
        assertTrue(Fragment.class.isAssignableFrom(Class.forName("com.ixnevex.matrixnum.ui.MatrixFragment")));
    }

    /**
     * True once the store records this member following this matrix id.
     */
    private boolean follows(int member, int matrixId) {
        // the store is read while the server may be writing it; a clash reads as "not yet"
        try {
            for (JsonElement f : server.server.store().object("matrix").getAsJsonArray("follows")) {
                if (f.getAsJsonObject().get("member_id").getAsInt() == member && f.getAsJsonObject().get("matrix_id").getAsInt() == matrixId) {
                    return true;
                }
            }
            return false;
        } catch (java.util.ConcurrentModificationException e) {
            return false;
        }
    }

    /**
     * Reads the account name in a row, or "" when that row is not laid out.
     */
    private static String name(RecyclerView accounts, int position) {
        View row = row(accounts, position);
        return row == null ? "" : ((TextView) row.findViewById(R.id.text_from)).getText().toString();
    }

    /**
     * Runs every task already queued on the main looper.
     */
    private static void idle() {
        shadowOf(android.os.Looper.getMainLooper()).idle();
    }

    /**
     * Depth-first search for the first TextView whose whole text equals the given string, checking
     * the root before its children; returns null when none matches.
     */
    private static View findText(View root, String text) {
        if (root instanceof TextView && text.equals(((TextView) root).getText().toString())) return root;
        if (root instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) root).getChildCount(); i++) {
                View found = findText(((ViewGroup) root).getChildAt(i), text);
                if (found != null) return found;
            }
        }
        return null;
    }
}
