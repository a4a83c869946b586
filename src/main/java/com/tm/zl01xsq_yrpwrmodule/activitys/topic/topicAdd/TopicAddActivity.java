/*
 * A form with one name field. A tap on submit trims the text and refuses an empty name with a
 * toast; otherwise it sends the name as {"cate_name": name} to addTopic. The answer's code field
 * decides the outcome: 200 shows a success toast and closes the screen, and any other value shows
 * the server's msg. A network failure shows a toast and leaves the screen open.
 */
package com.tm.zl01xsq_yrpwrmodule.activitys.topic.topicAdd;

import android.os.Bundle;
import android.text.TextUtils;
import android.widget.EditText;
import android.widget.Toast;

import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.pelnelix.ventures.api.RxSubscriber;
import com.pelnelix.ventures.api.TMApiManager;
import com.pelnelix.ventures.api.callback.RxStringCallback;
import com.pelnelix.ventures.api.utils.Utils;
import com.pelnelix.ventures.base.TMActivity;
import com.tm.zl01xsq_yrpwrmodule.R;
import com.tm.zl01xsq_yrpwrmodule.utils.TopicApiService;

/**
 * Adds a topic by its name; the screen closes once the server has it.
 */
public class TopicAddActivity extends TMActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.zl01xsq_yrpwr_activity_topic_add);
        findViewById(R.id.zl01xsq_topic_add_back).setOnClickListener(v -> finish());
        EditText name = findViewById(R.id.zl01xsq_topic_add_name);
        findViewById(R.id.zl01xsq_topic_add_submit).setOnClickListener(v -> {
            // Trimming first means a name made only of spaces counts as empty.
            String text = name.getText().toString().trim();
            if (TextUtils.isEmpty(text)) {
                Toast.makeText(this, "请输入话题名称", Toast.LENGTH_SHORT).show();
                return;
            }
            // Building the body with JsonObject escapes any quotes in the name.
            JsonObject topic = new JsonObject();
            topic.addProperty("cate_name", text);
            TMApiManager api = TMApiManager.forBaseUrl(this);
            // Every tap sends a new request, so a second tap before the answer arrives sends the
            // name again.
            api.call(api.create(TopicApiService.class).addTopic(Utils.createJson(topic.toString())), new RxSubscriber("/api/Topic/addTopic", new RxStringCallback() {
                @Override
                public void onNext(Object tag, String response) {
                    JsonObject answer = JsonParser.parseString(response).getAsJsonObject();
                    // The code field is checked in the body because a response that reaches onNext
                    // can still be a refusal.
                    if (answer.get("code").getAsInt() == 200) {
                        Toast.makeText(TopicAddActivity.this, "添加成功", Toast.LENGTH_SHORT).show();
                        finish();
                    } else {
                        Toast.makeText(TopicAddActivity.this, answer.get("msg").getAsString(), Toast.LENGTH_SHORT).show();
                    }
                }

                @Override
                public void onError(Object tag, Throwable e) {
                    Toast.makeText(TopicAddActivity.this, "网络错误", Toast.LENGTH_SHORT).show();
                }

                @Override
                public void onCancel(Object tag, Throwable e) {
                }
            }));
        });
    }
}
