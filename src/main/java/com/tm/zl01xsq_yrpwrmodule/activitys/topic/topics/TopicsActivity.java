/*
 * Lists either every topic or the notes of one topic, chosen by the "cateid" extra. onCreate sets
 * the header, binds an ArrayAdapter to titles and sends one request. The callback made by
 * callback(field) refills titles and topics together from the response's "data" array, so a tapped
 * position points to the same item in both lists. Tapping a topic reopens this screen with that
 * topic's id and name, and tapping a note opens DetailedActivity.
 */
package com.tm.zl01xsq_yrpwrmodule.activitys.topic.topics;

import android.content.Intent;
import android.os.Bundle;
import android.widget.ArrayAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.pelnelix.ventures.api.RxSubscriber;
import com.pelnelix.ventures.api.TMApiManager;
import com.pelnelix.ventures.api.callback.RxStringCallback;
import com.pelnelix.ventures.base.TMActivity;
import com.tm.zl01xsq_yrpwrmodule.R;
import com.tm.zl01xsq_yrpwrmodule.activitys.others.detailed.DetailedActivity;
import com.tm.zl01xsq_yrpwrmodule.utils.TopicApiService;

import java.util.ArrayList;
import java.util.List;

/**
 * A topic ("cateid", "catename"): the titles of its notes, and a tap opens the note. Without a
 * topic it lists all topics, and a tap opens one.
 */
public class TopicsActivity extends TMActivity {

    /**
     * Strings the list shows, one per item in server order; the adapter holds this same list, so
     * refilling it and calling notifyDataSetChanged is what updates the screen.
     */
    private final List<String> titles = new ArrayList<>();
    /**
     * Each item's raw JSON, kept at the same index as its title in titles.
     */
    private final List<JsonObject> topics = new ArrayList<>();
    private ArrayAdapter<String> adapter;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.zl01xsq_yrpwr_activity_topics);
        // 0 is both the default for a missing extra and the value that means all topics.
        final int cateId = getIntent().getIntExtra("cateid", 0);
        TextView title = findViewById(R.id.zl01xsq_topics_title);
        // For example, catename "旅行" gives the header "#旅行#"; with cateId 0 the fixed all-topics
        // header is shown instead.
        title.setText(cateId == 0 ? "全部话题" : "#" + getIntent().getStringExtra("catename") + "#");
        findViewById(R.id.zl01xsq_topics_back).setOnClickListener(v -> finish());
        ListView list = findViewById(R.id.zl01xsq_topics_list);
        adapter = new ArrayAdapter<>(this, android.R.layout.simple_list_item_1, titles);
        list.setAdapter(adapter);
        TMApiManager api = TMApiManager.forBaseUrl(this);
        TopicApiService service = api.create(TopicApiService.class);
        if (cateId == 0) {
            // A topic row passes the cate_name and cate_id read from that row's stored JSON, so
            // every listed topic must carry both fields.
            list.setOnItemClickListener((parent, view, position, id) -> startActivity(new Intent(this, TopicsActivity.class)
                    .putExtra("catename", topics.get(position).get("cate_name").getAsString())
                    .putExtra("cateid", topics.get(position).get("cate_id").getAsInt())));
            // Shows each topic by its cate_name.
            api.call(service.getTopics(), new RxSubscriber("/api/Topic/getTopics", callback("cate_name")));
        } else {
            // A note row passes its shown title and the "id" field from its stored JSON.
            list.setOnItemClickListener((parent, view, position, id) -> startActivity(new Intent(this, DetailedActivity.class)
                    .putExtra("title", titles.get(position))
                    .putExtra("id", topics.get(position).get("id").getAsInt())));
            api.call(service.getNotes(cateId), new RxSubscriber("/api/Topic/getNotes", callback("title")));
        }
    }

    /** Fills the list with the given field of each item the server sends. */
    private RxStringCallback callback(final String field) {
        return new RxStringCallback() {
            @Override
            public void onNext(Object tag, String response) {
                // Expects a JSON object whose "data" is an array of objects, each holding field as
                // a string.
                JsonArray items = JsonParser.parseString(response).getAsJsonObject().getAsJsonArray("data");
                // Both lists are cleared before refilling, so a later response replaces the
                // earlier items rather than adding to them, and the two lists stay the same
                // length.
                titles.clear();
                topics.clear();
                for (JsonElement item : items) {
                    topics.add(item.getAsJsonObject());
                    titles.add(item.getAsJsonObject().get(field).getAsString());
                }
                adapter.notifyDataSetChanged();
            }

            @Override
            public void onError(Object tag, Throwable e) {
                // On failure the list keeps whatever it already showed, and only a short toast
                // appears.
                android.widget.Toast.makeText(TopicsActivity.this, "网络错误", android.widget.Toast.LENGTH_SHORT).show();
            }

            // Cancellation changes nothing.
            @Override
            public void onCancel(Object tag, Throwable e) {
            }
        };
    }
}
