package com.pelnelix.ventures.tm_qing_news;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager.widget.ViewPager;

import com.pelnelix.ventures.tm_qing_news.pojo.Information;
import com.pelnelix.ventures.tm_qing_news.ui.TagListActivity;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import me.drakeet.multitype.MultiTypeAdapter;
import testutil.MainStart;
import testutil.ServerRule;

/** A tag's list: TagListActivity.start opens the tab of that tag with the articles carrying it. */
@RunWith(RobolectricTestRunner.class)
public class TagListTest {

    @Rule
    public ServerRule server = new ServerRule();

    private final Context app = RuntimeEnvironment.getApplication();

    @Test
    public void startingWithATagOpensThatTagsTab() {
        MainStart.storeConfig(app);
        // a news row's tag chip starts it from the screen the row is on
        android.app.Activity from = Robolectric.buildActivity(android.app.Activity.class).setup().get();
        TagListActivity.start(from, "本地");
        Intent intent = shadowOf(from).getNextStartedActivity();
        TagListActivity screen = Robolectric.buildActivity(TagListActivity.class, intent).setup().get();
        ViewPager pager = screen.findViewById(R.id.news_view_pager);
        ServerRule.waitFor(() -> pager.getAdapter() != null && pager.getAdapter().getCount() == 2);
        assertEquals(0, pager.getCurrentItem());

        Fragment page = screen.getSupportFragmentManager().findFragmentByTag("android:switcher:" + pager.getId() + ":0");
        ServerRule.waitFor(() -> page.getView() != null
                && ((RecyclerView) page.getView().findViewById(R.id.recyclerView)).getAdapter().getItemCount() > 0);
        MultiTypeAdapter adapter = (MultiTypeAdapter) ((RecyclerView) page.getView().findViewById(R.id.recyclerView)).getAdapter();
        for (Object item : adapter.getItems()) {
            assertEquals("本地", ((Information) item).className);
        }
        assertEquals(9, adapter.getItemCount());

        TagListActivity.start(from, "热点");
        TagListActivity hot = Robolectric.buildActivity(TagListActivity.class, shadowOf(from).getNextStartedActivity()).setup().get();
        ViewPager hotPager = hot.findViewById(R.id.news_view_pager);
        ServerRule.waitFor(() -> hotPager.getAdapter() != null && hotPager.getCurrentItem() == 1);
    }
}
