/*
 * Checks the pickers and the topic list for member 9 against the server that ServerRule runs. Each
 * test builds its screen, waits until the list reaches the expected size, clicks a row, and then
 * reads either the result intent the screen set or the started intent. The circle and topic
 * pickers are one activity, chosen by its type extra. The topic-follow check reads the store's
 * group_follows through joined.
 */
package com.ixnevex.matrixnum;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;
import static testutil.Rows.row;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;

import androidx.recyclerview.widget.RecyclerView;

import com.google.gson.Gson;
import com.google.gson.JsonElement;
import com.ixnevex.matrixnum.bean.GroupResp;
import com.ixnevex.matrixnum.bean.TopicResp;
import com.ixnevex.matrixnum.ui.activity.AdvisoryPlatActivity;
import com.ixnevex.matrixnum.ui.activity.AllTopicActivity;
import com.ixnevex.matrixnum.ui.activity.CirleOrTopicActivity;
import com.ixnevex.matrixnum.ui.activity.MatrixTagActivity;
import com.ixnevex.matrixnum.ui.activity.ShortClassActivity;
import com.pelnelix.ventures.bean.TMUser;
import com.pelnelix.ventures.bean.utils.TMSharedPUtil;

import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import java.util.ArrayList;

import testutil.MainStart;
import testutil.ServerRule;

@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w400dp-h1400dp")
public class MatrixPickerTest {

    @Rule
    public ServerRule server = new ServerRule();

    private final Context app = RuntimeEnvironment.getApplication();

    @Before
    public void start() {
        MainStart.storeConfig(app);
        TMSharedPUtil.saveTMUser(app, new Gson().fromJson("{\"member_id\": 9, \"member_nickname\": \"西湖小编\", \"token\": \"t\"}", TMUser.class));
    }

    @Test
    public void allTopicsOpenATopicsFeedWhichIsFollowed() {
        Activity topics = Robolectric.buildActivity(AllTopicActivity.class).setup().get();
        RecyclerView list = topics.findViewById(R.id.recycler_all_topic);
        // Three topics are expected, and the first one, id 31, is the one followed below.
        ServerRule.waitFor(() -> list.getAdapter().getItemCount() == 3);
        row(list, 0).performClick();
        Intent feed = shadowOf(topics).getNextStartedActivity();
        assertEquals(ShortClassActivity.class.getName(), feed.getComponent().getClassName());
        assertEquals(31, feed.getIntExtra("id", 0));

        // The shadow only records the started intent, so the topic feed is built from it here. The
        // follow button then stores member 9 as following topic 31.
        Activity topic = Robolectric.buildActivity(ShortClassActivity.class, feed).setup().get();
        topic.findViewById(R.id.tv_follow).performClick();
        ServerRule.waitFor(() -> joined(9, 31));
    }

    @Test
    public void theCircleAndTopicPickersReturnTheChoice() {
        Activity circles = Robolectric.buildActivity(CirleOrTopicActivity.class,
                new Intent(app, CirleOrTopicActivity.class).putExtra("type", "circle")).setup().get();
        RecyclerView list = circles.findViewById(R.id.recyclerview);
        ServerRule.waitFor(() -> list.getAdapter().getItemCount() == 2);
        row(list, 1).performClick();
        // The circle comes back as a Parcelable extra, while the topic below comes back as a
        // Serializable one.
        GroupResp circle = shadowOf(circles).getResultIntent().getParcelableExtra("circle");
        assertEquals("滨江圈", circle.name);

        Activity topics = Robolectric.buildActivity(CirleOrTopicActivity.class,
                new Intent(app, CirleOrTopicActivity.class).putExtra("type", "topic")).setup().get();
        RecyclerView topicList = topics.findViewById(R.id.recyclerview);
        ServerRule.waitFor(() -> topicList.getAdapter().getItemCount() == 3);
        row(topicList, 0).performClick();
        TopicResp topic = (TopicResp) shadowOf(topics).getResultIntent().getSerializableExtra("topic");
        assertEquals(31, topic.id);
        // The picked topic carries its count, 2, along with its id.
        assertEquals(2, topic.num);
    }

    @Test
    public void thePlatePickerOpensAPlateAndReturnsItsChild() {
        Activity plates = Robolectric.buildActivity(AdvisoryPlatActivity.class).setup().get();
        RecyclerView list = plates.findViewById(R.id.recycler_plat);
        ServerRule.waitFor(() -> list.getAdapter().getItemCount() == 2);
        // Clicking the plate's name opens its nested list. That list's adapter can be null until
        // it loads, so the wait checks for null first.
        row(list, 0).findViewById(R.id.plat_name).performClick();
        RecyclerView children = row(list, 0).findViewById(R.id.recycler);
        ServerRule.waitFor(() -> children.getAdapter() != null && children.getAdapter().getItemCount() == 2);
        row(children, 1).performClick();
        // Picking a child finishes the picker with that child's id 512 and name 政策解读 in the
        // result.
        assertTrue(plates.isFinishing());
        assertEquals(512, shadowOf(plates).getResultIntent().getIntExtra("plate_id", 0));
        assertEquals("政策解读", shadowOf(plates).getResultIntent().getStringExtra("plate_name"));
    }

    @Test
    public void theTagPickerReturnsTheCheckedTags() {
        Activity tags = Robolectric.buildActivity(MatrixTagActivity.class,
                new Intent(app, MatrixTagActivity.class).putExtra("type", 1).putParcelableArrayListExtra("datas", new ArrayList<GroupResp>())).setup().get();
        RecyclerView list = tags.findViewById(R.id.recyclerView);
        ServerRule.waitFor(() -> list.getAdapter() != null && list.getAdapter().getItemCount() == 3);
        row(list, 1).findViewById(R.id.checkbox).performClick();
        tags.findViewById(R.id.tv_sure).performClick();
        ArrayList<GroupResp> picked = shadowOf(tags).getResultIntent().getParcelableArrayListExtra("datas");
        assertEquals(1, picked.size());
        assertEquals("文旅", picked.get(0).name);
    }

    /**
     * Returns true once group_follows holds an entry for this member and this topic id.
     */
    private boolean joined(int member, int id) {
        // the store is read while the server may be writing it; a clash reads as "not yet"
        try {
            for (JsonElement e : server.server.store().object("matrix").getAsJsonArray("group_follows")) {
                if (e.getAsJsonObject().get("member_id").getAsInt() == member && e.getAsJsonObject().get("id").getAsInt() == id) return true;
            }
            return false;
        } catch (java.util.ConcurrentModificationException e) {
            return false;
        }
    }
}
