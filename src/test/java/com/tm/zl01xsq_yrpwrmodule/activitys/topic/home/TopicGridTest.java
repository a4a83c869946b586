/*
 * Tests the topic grid reached from the 发现 tab, and provides static helpers that other tests
 * reuse. openTopicGrid stores the config, opens the main navigation, clicks the 话题 service, builds
 * FindThreeFragmentActivity from the intent this fires, and waits for a given number of cells.
 * tap, grid and layout then work on the returned page. The grid always ends with an action cell.
 * With three topics that cell is 添加话题, which opens TopicAddActivity. With more than seven topics
 * only seven are shown and the last cell is 查看更多, which lists them all.
 */
package com.tm.zl01xsq_yrpwrmodule.activitys.topic.home;

import static com.pelnelix.ventures.dmdrojtnoy.Screen.withText;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.google.gson.JsonObject;
import com.pelnelix.ventures.navigation.BottomNavigationActivity;
import com.quavovik.tm_own_find.view.FindThreeFragmentActivity;
import com.tm.zl01xsq_yrpwrmodule.R;
import com.tm.zl01xsq_yrpwrmodule.activitys.topic.topicAdd.TopicAddActivity;
import com.tm.zl01xsq_yrpwrmodule.activitys.topic.topics.TopicsActivity;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

import java.util.ArrayList;
import java.util.List;

import testutil.MainStart;
import testutil.ServerRule;

@RunWith(RobolectricTestRunner.class)
public class TopicGridTest {

    /**
     * The helpers below poll this rule's server, so any test calling them must itself hold a
     * ServerRule.
     */
    @Rule
    public ServerRule server = new ServerRule();

    /** From the main navigation: the 发现 tab's 话题 service, and the page it opens once its topics are in. */
    public static ActivityController<FindThreeFragmentActivity> openTopicGrid(int cells) {
        // The config has to be in storage before BottomNavigationActivity is built.
        MainStart.storeConfig(RuntimeEnvironment.getApplication());
        BottomNavigationActivity main = MainStart.openTab("发现");
        // The discover list's view does not exist until the tab's content is created, so the null
        // check comes before the cast.
        ServerRule.waitFor(() -> main.findViewById(R.id.rvDiscoverAdvanced) != null
                && ((RecyclerView) main.findViewById(R.id.rvDiscoverAdvanced)).getChildCount() > 0);
        View list = main.findViewById(R.id.rvDiscoverAdvanced);
        // The layout pass gives the list children, so that withText can find the 话题 text view. The
        // click goes to that text view's parent.
        layout(list);
        ((View) withText(list, "话题").getParent()).performClick();
        ActivityController<FindThreeFragmentActivity> page = Robolectric.buildActivity(FindThreeFragmentActivity.class,
                shadowOf(main).getNextStartedActivity()).setup();
        // cells counts the trailing action cell. In the default data, 3 topics plus 添加话题 give 4.
        // With 10 topics, 7 shown plus 查看更多 give 8.
        ServerRule.waitFor(() -> grid(page).getAdapter().getItemCount() == cells);
        layout(grid(page));
        return page;
    }

    public static RecyclerView grid(ActivityController<FindThreeFragmentActivity> page) {
        // The grid is the root view of the fragment in find_container. The cast fails if that
        // fragment's view is not a RecyclerView.
        return (RecyclerView) page.get().getSupportFragmentManager().findFragmentById(R.id.find_container).getView();
    }

    public static void layout(View view) {
        // An exact 1080 by 8000 size lets every cell be laid out at once, so child index equals
        // adapter position as long as the grid fits in 8000 pixels.
        view.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(8000, View.MeasureSpec.EXACTLY));
        view.layout(0, 0, 1080, 8000);
    }

    private static String cellText(RecyclerView grid, int position) {
        // getChildAt takes a child index, not an adapter position. The two match here only because
        // the grid is laid out unscrolled from the top.
        return ((TextView) grid.getChildAt(position).findViewById(R.id.tv_topic_recy_item)).getText().toString();
    }

    /** Taps a cell of the grid; returns the screen it opens, started. */
    public static <T extends Activity> T tap(RecyclerView grid, int position, Class<T> screen) {
        grid.getChildAt(position).findViewById(R.id.cl_topic_recy_item).performClick();
        // The grid's context is taken as the hosting activity. The cast fails for any other
        // context.
        Intent intent = shadowOf((Activity) grid.getContext()).getNextStartedActivity();
        // Checking the target class before building gives a clear failure when a cell opens the
        // wrong screen.
        assertEquals(screen.getName(), intent.getComponent().getClassName());
        return Robolectric.buildActivity(screen, intent).setup().get();
    }

    private static List<String> rows(ListView list) {
        List<String> out = new ArrayList<>();
        // Each row is read through the adapter item's String.valueOf, so the comparison below
        // depends on the item's toString giving the note's title.
        for (int i = 0; i < list.getAdapter().getCount(); i++) out.add(String.valueOf(list.getAdapter().getItem(i)));
        return out;
    }

    @Test
    public void aTopicOpensWithItsNotesAndTheLastCellAddsOne() {
        ActivityController<FindThreeFragmentActivity> page = openTopicGrid(4);
        RecyclerView grid = grid(page);
        assertEquals("城市美食", cellText(grid, 0));
        assertEquals("添加话题", cellText(grid, 3));

        TopicsActivity notes = tap(grid, 0, TopicsActivity.class);
        ListView list = notes.findViewById(R.id.zl01xsq_topics_list);
        ServerRule.waitFor(() -> list.getAdapter().getCount() == 2);
        assertEquals("[老街的馄饨铺, 夜市小吃地图]", rows(list).toString());
        assertEquals("#城市美食#", ((TextView) notes.findViewById(R.id.zl01xsq_topics_title)).getText().toString());

        TopicAddActivity adding = tap(grid, 3, TopicAddActivity.class);
        // An empty name must not submit. The looper is idled so that anything the click posted has
        // run before the screen is checked.
        adding.findViewById(R.id.zl01xsq_topic_add_submit).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertFalse(adding.isFinishing());
        ((EditText) adding.findViewById(R.id.zl01xsq_topic_add_name)).setText("夜跑打卡");
        adding.findViewById(R.id.zl01xsq_topic_add_submit).performClick();
        // With a name filled in, the submit is expected to finish the screen once the server has
        // answered.
        ServerRule.waitFor(adding::isFinishing);

        // back on the grid, the new topic stands before 添加话题
        page.pause().resume();
        ServerRule.waitFor(() -> grid.getAdapter().getItemCount() == 5);
        // The new cell count needs a fresh layout pass before the children can be read by index.
        layout(grid);
        assertEquals("夜跑打卡", cellText(grid, 3));
        assertEquals("添加话题", cellText(grid, 4));
    }

    @Test
    public void withMoreThanSevenTopicsTheLastCellListsThemAll() {
        // Seven topics, ids 4 to 10, are added to the server's topics list. Added to the three
        // seeded ones, this gives the ten the full list waits for.
        for (int i = 4; i <= 10; i++) {
            JsonObject topic = new JsonObject();
            topic.addProperty("cate_id", i);
            topic.addProperty("cate_name", "话题" + i);
            server.server.store().list("topics").add(topic);
        }
        // Eight cells are the first seven topics plus 查看更多, so index 6 is the seventh topic.
        RecyclerView grid = grid(openTopicGrid(8));
        assertEquals("话题7", cellText(grid, 6));
        assertEquals("查看更多", cellText(grid, 7));

        TopicsActivity all = tap(grid, 7, TopicsActivity.class);
        ListView list = all.findViewById(R.id.zl01xsq_topics_list);
        ServerRule.waitFor(() -> list.getAdapter().getCount() == 10);
        assertEquals("话题10", rows(list).get(9));
        // a listed topic opens it
        list.performItemClick(null, 1, 1);
        Intent opened = shadowOf(all).getNextStartedActivity();
        assertEquals(2, opened.getIntExtra("cateid", 0));
        assertEquals("周末去哪儿", opened.getStringExtra("catename"));
    }
}
