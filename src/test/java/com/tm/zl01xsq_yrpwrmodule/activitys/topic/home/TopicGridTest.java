package com.tm.zl01xsq_yrpwrmodule.activitys.topic.home;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.google.gson.Gson;
import com.google.gson.JsonArray;
import com.google.gson.JsonObject;
import com.google.gson.reflect.TypeToken;
import com.tm.zl01xsq_yrpwrmodule.R;
import com.tm.zl01xsq_yrpwrmodule.activitys.topic.topicAdd.TopicAddActivity;
import com.tm.zl01xsq_yrpwrmodule.activitys.topic.topics.TopicsActivity;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.List;

import testutil.ServerRule;

@RunWith(RobolectricTestRunner.class)
public class TopicGridTest {

    @Rule
    public ServerRule server = new ServerRule();

    private Activity host;
    private RecyclerView grid;

    private void showGrid(JsonArray topics) {
        host = Robolectric.buildActivity(Activity.class).setup().get();
        grid = new RecyclerView(host);
        grid.setLayoutManager(new GridLayoutManager(host, 4));
        RecyAdapter adapter = new RecyAdapter(host);
        grid.setAdapter(adapter);
        host.setContentView(grid);
        List<TopicGridBean> beans = new Gson().fromJson(topics, new TypeToken<List<TopicGridBean>>() {
        }.getType());
        adapter.setList(beans);
        grid.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(1920, View.MeasureSpec.EXACTLY));
        grid.layout(0, 0, 1080, 1920);
    }

    private String cellText(int position) {
        return ((TextView) grid.getChildAt(position).findViewById(R.id.tv_topic_recy_item)).getText().toString();
    }

    private Intent tap(int position) {
        grid.getChildAt(position).findViewById(R.id.cl_topic_recy_item).performClick();
        return shadowOf(host).getNextStartedActivity();
    }

    private static List<String> rows(ListView list) {
        java.util.ArrayList<String> out = new java.util.ArrayList<>();
        for (int i = 0; i < list.getAdapter().getCount(); i++) out.add(String.valueOf(list.getAdapter().getItem(i)));
        return out;
    }

    @Test
    public void aTopicOpensWithItsNotesAndTheLastCellAddsATopic() {
        showGrid(server.server.store().list("topics"));
        assertEquals(4, grid.getChildCount());
        assertEquals("城市美食", cellText(0));
        assertEquals("添加话题", cellText(3));

        Intent topic = tap(0);
        assertEquals(TopicsActivity.class.getName(), topic.getComponent().getClassName());
        TopicsActivity notes = Robolectric.buildActivity(TopicsActivity.class, topic).setup().get();
        ListView list = notes.findViewById(R.id.zl01xsq_topics_list);
        ServerRule.waitFor(() -> list.getAdapter().getCount() == 2);
        assertEquals("[老街的馄饨铺, 夜市小吃地图]", rows(list).toString());
        assertEquals("#城市美食#", ((TextView) notes.findViewById(R.id.zl01xsq_topics_title)).getText().toString());

        Intent add = tap(3);
        assertEquals(TopicAddActivity.class.getName(), add.getComponent().getClassName());
        TopicAddActivity adding = Robolectric.buildActivity(TopicAddActivity.class, add).setup().get();
        adding.findViewById(R.id.zl01xsq_topic_add_submit).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertFalse(adding.isFinishing());
        ((EditText) adding.findViewById(R.id.zl01xsq_topic_add_name)).setText("夜跑打卡");
        adding.findViewById(R.id.zl01xsq_topic_add_submit).performClick();
        ServerRule.waitFor(adding::isFinishing);
        JsonArray topics = server.server.store().list("topics");
        assertEquals("夜跑打卡", topics.get(topics.size() - 1).getAsJsonObject().get("cate_name").getAsString());
    }

    @Test
    public void withMoreThanSevenTopicsTheLastCellListsThemAll() {
        JsonArray many = new JsonArray();
        for (int i = 1; i <= 10; i++) {
            JsonObject topic = new JsonObject();
            topic.addProperty("cate_id", i);
            topic.addProperty("cate_name", "话题" + i);
            many.add(topic);
        }
        showGrid(many);
        assertEquals(8, grid.getChildCount());
        assertEquals("话题7", cellText(6));
        assertEquals("查看更多", cellText(7));

        Intent more = tap(7);
        assertEquals(TopicsActivity.class.getName(), more.getComponent().getClassName());
        assertFalse(more.hasExtra("cateid"));
        TopicsActivity all = Robolectric.buildActivity(TopicsActivity.class, more).setup().get();
        ListView list = all.findViewById(R.id.zl01xsq_topics_list);
        ServerRule.waitFor(() -> list.getAdapter().getCount() == 3);
        assertEquals("[城市美食, 周末去哪儿, 随手拍]", rows(list).toString());
        // a listed topic opens it
        list.performItemClick(null, 1, 1);
        Intent opened = shadowOf(all).getNextStartedActivity();
        assertEquals(2, opened.getIntExtra("cateid", 0));
        assertTrue(opened.getStringExtra("catename").contains("周末"));
    }
}
