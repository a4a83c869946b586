/*
 * Checks a news tag from both ends. The first test opens the main screen's news tab, finds article
 * 112 in the first channel's list, and checks its tag chip and the intent the chip starts. The
 * second builds TagListActivity from the intent written by TagListActivity.start, then checks
 * which pager tab is selected and what that tab lists. Both store the served config through
 * MainStart.storeConfig before any screen opens.
 */
package com.pelnelix.ventures.tm_qing_news;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager.widget.ViewPager;

import com.pelnelix.ventures.navigation.BottomNavigationActivity;
import com.pelnelix.ventures.tm_qing_news.pojo.Information;
import com.pelnelix.ventures.tm_qing_news.ui.TagListActivity;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.List;

import me.drakeet.multitype.MultiTypeAdapter;
import testutil.MainStart;
import testutil.ServerRule;

/** A tag's list: a news row's tag chip, and TagListActivity.start opening the tab of that tag with the articles carrying it. */
@RunWith(RobolectricTestRunner.class)
public class TagListTest {

    @Rule
    public ServerRule server = new ServerRule();

    private final Context app = RuntimeEnvironment.getApplication();

    @Test
    public void aNewsRowsTagChipShowsAsTheServedConfigSaysAndOpensItsTagsList() {
        MainStart.storeConfig(app);
        BottomNavigationActivity main = MainStart.openTab("新闻");
        // One-element arrays are used because the waitFor lambda may only capture effectively
        // final locals. The lambda writes the list and position it found into them for the code
        // after the wait.
        RecyclerView[] list = new RecyclerView[1];
        int[] at = {-1};
        ServerRule.waitFor(() -> {   // the first channel's articles, down to 112 (a text-only row of 本地)
            ViewPager pager = main.findViewById(R.id.news_view_pager);
            // The pager, or its first page, may not exist yet. Returning false lets the wait poll
            // again.
            list[0] = pager == null || pager.getChildCount() == 0 ? null : pager.getChildAt(0).findViewById(R.id.recyclerView);
            if (list[0] == null) return false;
            List<?> items = ((MultiTypeAdapter) list[0].getAdapter()).getItems();
            // Keeps the index of the article with informationId 112; it stays -1 while that
            // article is not loaded.
            for (int i = 0; i < items.size(); i++) {
                if (items.get(i) instanceof Information && ((Information) items.get(i)).informationId == 112) at[0] = i;
            }
            // Until the article is found, the list is scrolled to its end so more items load. Once
            // it is found, the list is scrolled to it so its row gets bound.
            list[0].scrollToPosition(at[0] >= 0 ? at[0] : list[0].getAdapter().getItemCount() - 1);
            return at[0] >= 0;
        });
        // Idling lets the scroll's layout run, so the holder at at[0] exists.
        shadowOf(Looper.getMainLooper()).idle();
        TextView chip = list[0].findViewHolderForAdapterPosition(at[0]).itemView.findViewById(R.id.tag);
        assertEquals(View.VISIBLE, chip.getVisibility());
        assertEquals("本地", chip.getText().toString());
        chip.performClick();
        // The chip starts TagListActivity from the main screen, with the chip's text as the
        // tag_name extra.
        Intent opened = shadowOf(main).getNextStartedActivity();
        assertEquals(TagListActivity.class.getName(), opened.getComponent().getClassName());
        assertEquals("本地", opened.getStringExtra("tag_name"));
    }

    @Test
    public void startingWithATagOpensThatTagsTab() {
        MainStart.storeConfig(app);
        // a news row's tag chip starts it from the screen the row is on
        android.app.Activity from = Robolectric.buildActivity(android.app.Activity.class).setup().get();
        TagListActivity.start(from, "本地");
        Intent intent = shadowOf(from).getNextStartedActivity();
        TagListActivity screen = Robolectric.buildActivity(TagListActivity.class, intent).setup().get();
        ViewPager pager = screen.findViewById(R.id.news_view_pager);
        // The served config gives the tag screen two tabs.
        ServerRule.waitFor(() -> pager.getAdapter() != null && pager.getAdapter().getCount() == 2);
        // 本地 is the first tab, so the pager opens at item 0.
        assertEquals(0, pager.getCurrentItem());

        // "android:switcher:<pager id>:<position>" is the tag a FragmentPagerAdapter gives its
        // pages, so the first tab's fragment can be found without reaching into the adapter.
        Fragment page = screen.getSupportFragmentManager().findFragmentByTag("android:switcher:" + pager.getId() + ":0");
        ServerRule.waitFor(() -> page.getView() != null
                && ((RecyclerView) page.getView().findViewById(R.id.recyclerView)).getAdapter().getItemCount() > 0);
        MultiTypeAdapter adapter = (MultiTypeAdapter) ((RecyclerView) page.getView().findViewById(R.id.recyclerView)).getAdapter();
        // Every listed article must carry 本地 as its className, and there must be nine of them.
        for (Object item : adapter.getItems()) {
            assertEquals("本地", ((Information) item).className);
        }
        assertEquals(9, adapter.getItemCount());

        TagListActivity.start(from, "热点");
        TagListActivity hot = Robolectric.buildActivity(TagListActivity.class, shadowOf(from).getNextStartedActivity()).setup().get();
        ViewPager hotPager = hot.findViewById(R.id.news_view_pager);
        // 热点 is the second tab, so starting with it must select item 1.
        ServerRule.waitFor(() -> hotPager.getAdapter() != null && hotPager.getCurrentItem() == 1);
    }
}
