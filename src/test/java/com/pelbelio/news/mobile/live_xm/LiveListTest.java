/*
 * Checks the live tab's list, which has one section per state and shows only the first page of
 * each. The last section is paged further by pulling up until the footer reports the end. The test
 * also checks the state labels and countdowns on the cards and the "更多" link to a section's full
 * list. A tapped live opens its web page if it has an address, and otherwise opens the live's own
 * screen with its id.
 */
package com.pelbelio.news.mobile.live_xm;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.pelbelio.news.mobile.live_xm.new_live.ui.Live2MoreActivity;
import com.pelnelix.ventures.navigation.BottomNavigationActivity;
import com.scwang.smartrefresh.layout.SmartRefreshLayout;

import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import java.util.Arrays;
import java.util.List;

import testutil.MainStart;
import testutil.ServerRule;

@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w400dp-h4000dp")
public class LiveListTest {

    @Rule
    public ServerRule server = new ServerRule();

    private final Context app = RuntimeEnvironment.getApplication();

    @Before
    public void start() {
        MainStart.storeConfig(app);
    }

    @Test
    public void theLiveTabListsEachSectionByStatePagesTheLastAndOpensMoreAndALive() {
        BottomNavigationActivity main = LiveScreens.openLiveTab();
        RecyclerView list = main.findViewById(R.id.recycle_view);
        // the last section ("精彩回看", five lives, two a page) is paged to its end by pulling up
        LiveScreens.waitForText(list, "迎春灯会");
        SmartRefreshLayout refresh = main.findViewById(R.id.refreshLayout);
        // Each pull up loads the next two lives; after two pulls, all five are shown as pages of 2
        // + 2 + 1.
        LiveScreens.pullUp(refresh);
        LiveScreens.waitForText(list, "图书节");
        LiveScreens.pullUp(refresh);
        LiveScreens.waitForText(list, "音乐节");
        // The footer shows its end text only once paging has run out.
        ServerRule.waitFor(() -> "没有更多数据了".equals(footerText(main)));
        List<String> texts = LiveScreens.texts(list);
        List<String> titles = Arrays.asList("正在直播", "城市新闻发布会", "防汛一线图文直播", "直播预告", "非遗文化节开幕式",
                "新年音乐会", "精彩回看", "两会特别报道", "迎春灯会", "秋季运动会", "图书节", "音乐节");
        // Starting from -1, a missing title's indexOf of -1 fails the check. The loop therefore
        // proves both that each title is present and that the titles are in order.
        int last = -1;
        for (String title : titles) {
            int at = texts.indexOf(title);
            assertTrue(title + " after the one before in " + texts, at > last);
            last = at;
        }
        // a section shows its first page only: the third live now isn't in it
        assertFalse(texts.contains("春季马拉松"));

        // the state labels follow each live's times; a coming live shows its countdown and booking
        List<String> live = LiveScreens.rowTexts(list, "城市新闻发布会");
        assertTrue(live.toString(), live.contains("·直播中") && !live.contains("预约"));
        List<String> coming = LiveScreens.rowTexts(list, "非遗文化节开幕式");
        assertTrue(coming.toString(), coming.contains("预告") && coming.contains("预约") && coming.contains("距开始")
                && coming.contains("2035-05-01 19:30:00开始"));
        // Not every coming live shows a countdown; this one has none.
        assertFalse(LiveScreens.rowTexts(list, "新年音乐会").contains("距开始"));
        List<String> past = LiveScreens.rowTexts(list, "两会特别报道");
        assertTrue(past.toString(), past.contains("回看") && past.contains("88"));

        // "更多" of a section opens its whole list
        LiveScreens.row(list, "直播预告").findViewById(R.id.text_more).performClick();
        // getNextStartedActivity removes the intent from Robolectric's queue, so each later call
        // sees only the next start.
        Intent more = shadowOf(main).getNextStartedActivity();
        assertEquals(Live2MoreActivity.class.getName(), more.getComponent().getClassName());
        // The started intent is built into the more screen, which loads the section on its own.
        // Its third live shows that it isn't limited to the first page.
        Live2MoreActivity moreScreen = Robolectric.buildActivity(Live2MoreActivity.class, more).setup().get();
        RecyclerView moreList = moreScreen.findViewById(R.id.recycler_view);
        LiveScreens.waitForText(moreList, "科技周开幕");
        assertEquals("直播预告", ((TextView) moreScreen.findViewById(R.id.title)).getText().toString());
        assertTrue(LiveScreens.texts(moreList).containsAll(Arrays.asList("非遗文化节开幕式", "新年音乐会", "科技周开幕")));

        // a live with a page opens it; one without opens the live's own screen
        LiveScreens.row(list, "防汛一线图文直播").performClick();
        Intent page = shadowOf(main).getNextStartedActivity();
        assertEquals(LiveH5Activity.class.getName(), page.getComponent().getClassName());
        // The page's address is served by the test server, so it begins with the server's base
        // URL.
        assertEquals(server.server.baseUrl() + "/files/live/room.html", page.getStringExtra("h5_url"));
        LiveScreens.row(list, "城市新闻发布会").performClick();
        Intent player = shadowOf(main).getNextStartedActivity();
        assertEquals(VideoNewPlayActivity.class.getName(), player.getComponent().getClassName());
        // The live's id travels under "PARAM_LIVE_ID"; 0 comes back only if the extra is missing.
        assertEquals(101, player.getIntExtra("PARAM_LIVE_ID", 0));
    }

    private static String footerText(BottomNavigationActivity main) {
        SmartRefreshLayout refresh = main.findViewById(R.id.refreshLayout);
        // The footer is taken to be the refresh layout's last child and a TextView. When it is
        // hidden, "" is returned, which never matches the end text.
        TextView footer = (TextView) refresh.getChildAt(refresh.getChildCount() - 1);
        return footer.getVisibility() == View.VISIBLE ? footer.getText().toString() : "";
    }
}
