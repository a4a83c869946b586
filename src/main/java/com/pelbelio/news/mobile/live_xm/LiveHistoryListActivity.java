/*
 * Lists the video lives hosted under the current user id and reloads them on every resume.
 * onCreate sets up the title bar, a request header from the app config with the current server
 * address added as domain, and a HistoryAdapter that also receives this activity. onResume
 * requests getLiveHistory for the user id and replaces mList wholly on success. On failure the old
 * rows stay and a fixed toast appears; subscriptions are cleared in onDestroy.
 */
package com.pelbelio.news.mobile.live_xm;

import android.os.Bundle;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.pelbelio.news.mobile.base.entity.History;
import com.pelbelio.news.mobile.base.util.ToastUtil;
import com.pelbelio.news.mobile.live_xm.adapter.HistoryAdapter;
import com.pelbelio.news.mobile.live_xm.common.AppConfiger;
import com.pelbelio.news.mobile.live_xm.network.Api2;
import com.pelbelio.news.mobile.live_xm.network.Disposables;
import com.pelbelio.news.mobile.live_xm.util.CommonUtils;
import com.pelbelio.news.mobile.live_xm.util.ServerConfig;
import com.ixnevex.tmkit.dev.track2.AutoTrackerAgent;
import com.pelnelix.ventures.base.TMActivity;
import com.pelnelix.ventures.config.TMServerConfig;
import com.pelnelix.ventures.devkit.pojo.AppConfig;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import io.reactivex.android.schedulers.AndroidSchedulers;

/**
 * The video lives the signed-in member hosts, to start streaming one.
 */
public class LiveHistoryListActivity extends TMActivity {

    private final Disposables mDisposables = new Disposables();
    private final List<History> mList = new ArrayList<>();
    /**
     * Header for every request, built once in onCreate from the config entries plus domain.
     */
    private final Map<String, Object> header = new HashMap<>();
    private HistoryAdapter mAdapter;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_video_more);
        CommonUtils.initTitleBar(this, findViewById(R.id.title_container));
        ImageView back = findViewById(R.id.back);
        TextView title = findViewById(R.id.title);
        title.setText(R.string.live_xm_video_live);
        CommonUtils.setTitleColor(title);
        CommonUtils.setImageColor(back);
        back.setOnClickListener(v -> {
            AutoTrackerAgent.onViewClick(v);
            finish();
        });
        AppConfig.Config config = AppConfiger.getInstance().getConfig(this);
        // A missing config or header leaves only domain in the map.
        if (config != null && config.header != null) {
            header.putAll(config.header);
        }
        // Set last, so it wins over any domain entry from the config.
        header.put("domain", TMServerConfig.BASE_URL);
        RecyclerView recyclerView = findViewById(R.id.recycler_view);
        recyclerView.setLayoutManager(new LinearLayoutManager(this));
        // The adapter shares mList, so the list is refilled in place and then notified rather than
        // replaced.
        mAdapter = new HistoryAdapter(mList, this);
        recyclerView.setAdapter(mAdapter);
    }

    @Override
    protected void onResume() {
        super.onResume();
        Map<String, Object> body = new HashMap<>();
        // A fresh body per request carries the user id as it stands at that resume.
        body.put("user_id", ServerConfig.getUserId(this));
        mDisposables.add(Api2.getService().getLiveHistory(header, body)
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(page -> {
                    // Clearing first keeps repeated resumes from stacking duplicates; null data
                    // empties the list.
                    mList.clear();
                    if (page.getData() != null) {
                        mList.addAll(page.getData());
                    }
                    mAdapter.notifyDataSetChanged();
                }, throwable -> {
                    throwable.printStackTrace();
                    ToastUtil.showToast("网络连接失败");
                }));
    }

    @Override
    protected void onDestroy() {
        mDisposables.clear();
        super.onDestroy();
    }
}
