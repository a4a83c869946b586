/*
 * Drives the news tab of the main navigation under Robolectric against ServerRule's served data.
 * Each test starts from setup, which stores the config and opens the 新闻 tab, and then polls
 * through firstChannelList until the first channel page has rows. Static helpers read a
 * MultiTypeAdapter's items to find an article by id, count articles apart from plates, and name
 * the binder used at a position. Some tests also click a bottom tab, change the served config, or
 * register an EventBus subscriber and check the footprints the server stores.
 */
package com.pelnelix.ventures.tm_qing_news;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager.widget.ViewPager;

import com.pelnelix.ventures.base.TMWebActivity;
import com.pelnelix.ventures.config.TMConstant;
import com.pelnelix.ventures.navigation.BottomNavigationActivity;
import com.pelnelix.ventures.tm_qing_news.pojo.Information;
import com.pelnelix.ventures.tm_qing_news.pojo.Plates;
import com.pelnelix.ventures.tm_qing_news.ui.TMNewsBottom2Fragment;
import com.pelnelix.ventures.tm_qing_news.ui.TMNewsBottomFragment;
import com.pelnelix.ventures.tm_qing_news.viewbinder.CardNewsItem3Binder;
import com.pelnelix.ventures.tm_qing_news.viewbinder.NewsItem0Binder;
import com.pelnelix.ventures.tm_qing_news.viewbinder.RightNewsItem1Binder;
import com.pelnelix.ventures.tm_qing_news.viewbinder.RoundLeft1Binder;
import com.pelnelix.ventures.tm_qing_news.viewbinder.BigNewsItem1Binder;
import com.scwang.smartrefresh.layout.SmartRefreshLayout;

import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.List;

import me.drakeet.multitype.MultiTypeAdapter;
import testutil.MainStart;
import testutil.NewsChannels;
import testutil.ServerRule;

/** The news tab from the main navigation: channels, a channel's articles, load-more, opening one. */
@RunWith(RobolectricTestRunner.class)
public class NewsTabTest {

    /**
     * Holds the served data. Tests may change its store before reopening the app, and read its
     * baseUrl to build expected links.
     */
    @Rule
    public ServerRule server = new ServerRule();

    private final Context app = RuntimeEnvironment.getApplication();
    private BottomNavigationActivity main;

    @Before
    public void openTheNewsTab() {
        MainStart.storeConfig(app);
        main = MainStart.openTab("新闻");
    }

    /**
     * Returns null until NewsChannels finds the channels fragment and its pager has a first page,
     * so polling callers try again.
     */
    private RecyclerView firstChannelList() {
        if (NewsChannels.of(main) == null) return null;
        ViewPager pager = NewsChannels.of(main).getView().findViewById(R.id.news_view_pager);
        View page = pager.getChildAt(0);
        return page == null ? null : page.findViewById(R.id.recyclerView);
    }

    /**
     * Returns the first position holding an Information with that id, or -1 when it is absent.
     */
    private static int indexOf(MultiTypeAdapter adapter, long informationId) {
        for (int i = 0; i < adapter.getItemCount(); i++) {
            Object item = adapter.getItems().get(i);
            if (item instanceof Information && ((Information) item).informationId == informationId) return i;
        }
        return -1;
    }

    /**
     * Counts only Information items, so plates and titles in the same list do not change the
     * number the paging tests check.
     */
    private static int articles(RecyclerView.Adapter<?> adapter) {
        int count = 0;
        for (Object item : ((MultiTypeAdapter) adapter).getItems()) {
            if (item instanceof Information) count++;
        }
        return count;
    }

    /**
     * Finds the binder that the adapter's type pool holds for that position's view type.
     */
    private static Class<?> binderAt(MultiTypeAdapter adapter, int position) {
        return adapter.getTypePool().getItemViewBinder(adapter.getItemViewType(position)).getClass();
    }

    @Test
    public void theTabListsTheShownChannelsAndTheFirstChannelsArticlesInTheirStyles() {
        ServerRule.waitFor(() -> NewsChannels.of(main) != null);
        // 内部 is hidden (isShow 2); 直播 is the live module's list, 视听 its video list, 拍客 the media module's short-video tab
        assertEquals(java.util.Arrays.asList("要闻", "视频", "图集", "服务", "本地", "直播", "视听", "拍客"), NewsChannels.titles(main));

        ServerRule.waitFor(() -> firstChannelList() != null && firstChannelList().getAdapter().getItemCount() > 0);
        MultiTypeAdapter adapter = (MultiTypeAdapter) firstChannelList().getAdapter();
        // the channel's plates come first, then its first page of articles
        assertTrue(adapter.getItems().get(1) instanceof Plates.Plate);
        // With exactly 10 articles, the row ten from the end is the first article, so all the
        // articles sit at the end of the list.
        assertTrue(adapter.getItems().get(adapter.getItemCount() - 10) instanceof Information);
        assertEquals(10, articles(adapter));
        assertEquals(NewsItem0Binder.class, binderAt(adapter, indexOf(adapter, 101)));      // news_list, no image
        assertEquals(RightNewsItem1Binder.class, binderAt(adapter, indexOf(adapter, 102))); // news_right_img, one image
        assertEquals(BigNewsItem1Binder.class, binderAt(adapter, indexOf(adapter, 103)));   // news_big_img, one image
        assertEquals(CardNewsItem3Binder.class, binderAt(adapter, indexOf(adapter, 104)));  // news_card, three images
        assertEquals(RoundLeft1Binder.class, binderAt(adapter, indexOf(adapter, 105)));     // round_left_43, one image
    }

    /** The list of the shown bottom tab of that class, once it has rows. */
    private RecyclerView plateTabList(Class<? extends Fragment> tab) {
        // A one-element array, because the lambda cannot assign a local variable. Every poll
        // rescans the fragments, and the last visible fragment of the class wins.
        RecyclerView[] list = new RecyclerView[1];
        ServerRule.waitFor(() -> {
            for (Fragment f : main.getSupportFragmentManager().getFragments()) {
                if (tab.isInstance(f) && f.isVisible()) list[0] = f.getView().findViewById(R.id.recyclerView);
            }
            return list[0] != null && list[0].getAdapter().getItemCount() > 0;
        });
        return list[0];
    }

    @Test
    public void aPlateAsABottomTabListsThatPlatesArticles() {
        MainStart.clickTab(main, "本地");
        MultiTypeAdapter adapter = (MultiTypeAdapter) plateTabList(TMNewsBottomFragment.class).getAdapter();
        // The 本地 plate tab has three rows, and article 401 is at position 0, so no plates come
        // before it.
        assertEquals(3, adapter.getItemCount());
        assertEquals(0, indexOf(adapter, 401));
    }

    @Test
    public void thePlateTabOfTheBaseConfigListsThatPlatesArticles() {
        // a served tab naming TMNewsBottom2Fragment, which shows the base config's plateId2
        server.server.store().object("app_configs").getAsJsonObject("config_app.json").getAsJsonArray("content").add(
                com.google.gson.JsonParser.parseString("{\"title\": \"要览\", \"isNative\": 1, \"androidSrc\": \""
                        + TMNewsBottom2Fragment.class.getName() + "\", \"androidParam\": \"\"}"));
        // The config is stored again after the served config is edited, so that the main activity
        // opened next sees the added 要览 tab.
        MainStart.storeConfig(app);
        main = MainStart.openTab("要览");
        assertTrue(indexOf((MultiTypeAdapter) plateTabList(TMNewsBottom2Fragment.class).getAdapter(), 101) >= 0);
    }

    @Test
    public void scrollingToTheEndLoadsTheNextPagesUntilAllAreThere() {
        ServerRule.waitFor(() -> firstChannelList() != null && firstChannelList().getAdapter().getItemCount() > 0);
        RecyclerView list = firstChannelList();
        SmartRefreshLayout refresh = (SmartRefreshLayout) list.getParent();
        // Each scroll to the last row asks for the next page: the article count goes from 10 to
        // 20, then to 25.
        for (int expected : new int[]{20, 25}) {
            list.scrollToPosition(list.getAdapter().getItemCount() - 1);
            ServerRule.waitFor(() -> articles(list.getAdapter()) == expected);
        }
        // Once the refresh layout reports no more data, one more scroll to the end must leave the
        // count at 25.
        ServerRule.waitFor(refresh::isNoMoreData);
        list.scrollToPosition(list.getAdapter().getItemCount() - 1);
        shadowOf(android.os.Looper.getMainLooper()).idle();
        assertEquals(25, articles(list.getAdapter()));
    }

    @Test
    public void tappingAnArticleOpensItsPageAndShowsItRead() {
        ServerRule.waitFor(() -> firstChannelList() != null && firstChannelList().getAdapter().getItemCount() > 0);
        RecyclerView list = firstChannelList();
        int position = indexOf((MultiTypeAdapter) list.getAdapter(), 102);
        list.scrollToPosition(position);
        shadowOf(android.os.Looper.getMainLooper()).idle();
        View row = list.findViewHolderForAdapterPosition(position).itemView;
        TextView title = row.findViewById(R.id.news_title);
        // The title colour is recorded before the tap; afterwards it must differ, which is how the
        // row shows as read.
        int unread = title.getCurrentTextColor();
        row.performClick();

        Intent opened = shadowOf(main).getNextStartedActivity();
        assertEquals(TMWebActivity.class.getName(), opened.getComponent().getClassName());
        assertEquals(server.server.baseUrl() + "/fcinformation/Information/page?id=102",
                opened.getStringExtra(TMConstant.BundleParams.LOAD_URL));
        assertFalse(unread == title.getCurrentTextColor());
    }

    /** Statistics events posted while a test runs. */
    public static class Statistics {
        final List<Object> posted = new ArrayList<>();

        @org.greenrobot.eventbus.Subscribe
        public void on(com.pelnelix.ventures.event.TMFCDataStatisticsEvent event) {
            posted.add(event);
        }
    }

    @Test
    public void anOpenedArticleIsKeptInTheReadersFootprintsAndNoStatisticsSdkMeansNoEvent() {
        // Saves a logged-in user with member_id 101, so that opening an article records a
        // footprint for that member.
        com.pelnelix.ventures.bean.utils.TMSharedPUtil.saveTMUser(app, new com.google.gson.Gson().fromJson(
                "{\"member_id\": 101, \"member_name\": \"lihua\"}", com.pelnelix.ventures.bean.TMUser.class));
        Statistics statistics = new Statistics();
        org.greenrobot.eventbus.EventBus.getDefault().register(statistics);
        try {
            ServerRule.waitFor(() -> firstChannelList() != null && firstChannelList().getAdapter().getItemCount() > 0);
            RecyclerView list = firstChannelList();
            int position = indexOf((MultiTypeAdapter) list.getAdapter(), 104);
            list.scrollToPosition(position);
            shadowOf(android.os.Looper.getMainLooper()).idle();
            list.findViewHolderForAdapterPosition(position).itemView.performClick();

            ServerRule.waitFor(() -> {
                // Polls the server's stored footprints for information 104 and requires
                // member_code M101 and a title beginning 要闻第4条.
                for (com.google.gson.JsonElement f : server.server.store().list("footprints")) {
                    com.google.gson.JsonObject footprint = f.getAsJsonObject();
                    if (footprint.has("information_id") && footprint.get("information_id").getAsInt() == 104) {
                        return "M101".equals(footprint.get("member_code").getAsString())
                                && footprint.get("title").getAsString().startsWith("要闻第4条");
                    }
                }
                return false;
            });
            // With no statistics SDK set up, opening the article posts no statistics event.
            assertTrue(statistics.posted.isEmpty());
        } finally {
            // Unregisters in finally so that a failed assertion does not leave the subscriber on
            // the shared default bus.
            org.greenrobot.eventbus.EventBus.getDefault().unregister(statistics);
        }
    }
}
