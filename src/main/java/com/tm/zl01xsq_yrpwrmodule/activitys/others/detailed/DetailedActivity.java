/*
 * Loads one note by its "id" extra and shows it in two lists: a horizontal row fed by RecyAdapter1
 * and a vertical list fed by RecyAdapter. onCreate sets up both adapters empty. A single
 * getNoteDetail request then fills them from the response's data object when it arrives.
 */
package com.tm.zl01xsq_yrpwrmodule.activitys.others.detailed;

import android.os.Bundle;
import android.widget.TextView;
import android.widget.Toast;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.google.gson.Gson;
import com.google.gson.JsonParser;
import com.pelnelix.ventures.api.RxSubscriber;
import com.pelnelix.ventures.api.TMApiManager;
import com.pelnelix.ventures.api.callback.RxStringCallback;
import com.pelnelix.ventures.base.TMActivity;
import com.tm.zl01xsq_yrpwrmodule.R;
import com.tm.zl01xsq_yrpwrmodule.utils.TopicApiService;

/**
 * A note ("id", "title"): the heads of who viewed it in a row, then its pictures; a tap on one
 * opens the viewer at it.
 */
public class DetailedActivity extends TMActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.zl01xsq_yrpwr_activity_detailed);
        ((TextView) findViewById(R.id.zl01xsq_detailed_title)).setText(getIntent().getStringExtra("title"));
        findViewById(R.id.zl01xsq_detailed_back).setOnClickListener(v -> finish());
        RecyclerView hits = findViewById(R.id.zl01xsq_detailed_hits);
        hits.setLayoutManager(new LinearLayoutManager(this, LinearLayoutManager.HORIZONTAL, false));
        RecyAdapter1 heads = new RecyAdapter1(this);
        hits.setAdapter(heads);
        RecyclerView pictures = findViewById(R.id.zl01xsq_detailed_pictures);
        pictures.setLayoutManager(new LinearLayoutManager(this));
        RecyAdapter adapter = new RecyAdapter(this);
        pictures.setAdapter(adapter);
        TMApiManager api = TMApiManager.forBaseUrl(this);
        // A missing id becomes 0 and is sent as it is.
        api.call(api.create(TopicApiService.class).getNoteDetail(getIntent().getIntExtra("id", 0)), new RxSubscriber("/api/Topic/getNoteDetail", new RxStringCallback() {
            @Override
            public void onNext(Object tag, String response) {
                // Only the response's data member is bound to DetailedBean, so note_detail and
                // hits_detail must be present for the two lists below.
                DetailedBean note = new Gson().fromJson(JsonParser.parseString(response).getAsJsonObject().get("data"), DetailedBean.class);
                heads.setList(note.getHits_detail().getHits_list());
                adapter.setList(note.getNote_detail().getContent_pic_info());
            }

            @Override
            public void onError(Object tag, Throwable e) {
                // Any failure shows the short "网络错误" toast, and the lists keep what they had,
                // which is nothing on the first load.
                Toast.makeText(DetailedActivity.this, "网络错误", Toast.LENGTH_SHORT).show();
            }

            // A cancelled request changes nothing on screen.
            @Override
            public void onCancel(Object tag, Throwable e) {
            }
        }));
    }
}
