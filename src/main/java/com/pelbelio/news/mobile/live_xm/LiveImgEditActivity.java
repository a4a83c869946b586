/*
 * Shows the posts of one graphic live, named by the live_id and live_title extras, through a
 * MultiTypeAdapter that picks one of three row binders for each post. The list reloads on every
 * onResume, so a post made in CreateGraphicLiveActivity shows up on return. The add button and the
 * edit callback both open that screen for the same live. A delete sends the post id with the live
 * id, toasts the server's message and reloads. All requests share one header built in onCreate,
 * and their subscriptions are cleared in onDestroy.
 */
package com.pelbelio.news.mobile.live_xm;

import android.content.Intent;
import android.os.Bundle;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.pelbelio.news.mobile.base.util.ToastUtil;
import com.pelbelio.news.mobile.live_xm.adapter.LiveImg0Adapter;
import com.pelbelio.news.mobile.live_xm.adapter.LiveImg1Adapter;
import com.pelbelio.news.mobile.live_xm.adapter.LiveImgVideoAdapter;
import com.pelbelio.news.mobile.live_xm.common.AppConfiger;
import com.pelbelio.news.mobile.live_xm.network.Api2;
import com.pelbelio.news.mobile.live_xm.network.Disposables;
import com.pelbelio.news.mobile.live_xm.pojo.GraphicInfo;
import com.pelbelio.news.mobile.live_xm.util.CommonUtils;
import com.ixnevex.tmkit.dev.track2.AutoTrackerAgent;
import com.pelnelix.ventures.base.TMActivity;
import com.pelnelix.ventures.config.TMServerConfig;
import com.pelnelix.ventures.devkit.pojo.AppConfig;

import java.util.HashMap;
import java.util.Map;

import io.reactivex.android.schedulers.AndroidSchedulers;
import me.drakeet.multitype.Items;
import me.drakeet.multitype.MultiTypeAdapter;

/**
 * A graphic live's posts (live_id, live_title), newest first: post another, or delete one.
 */
public class LiveImgEditActivity extends TMActivity implements GraphicCallBack {

    private final Disposables mDisposables = new Disposables();
    private final Map<String, Object> header = new HashMap<>();
    private final MultiTypeAdapter mAdapter = new MultiTypeAdapter();
    /**
     * Taken from the live_id extra, 0 when missing, and sent as it is with every request and to
     * the post screen.
     */
    private int mLiveId;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.live_xm_activity_img_edit);
        CommonUtils.initTitleBar(this, findViewById(R.id.title_container));
        mLiveId = getIntent().getIntExtra("live_id", 0);
        String liveTitle = getIntent().getStringExtra("live_title");
        ImageView back = findViewById(R.id.back);
        TextView title = findViewById(R.id.title);
        TextView add = findViewById(R.id.tv_add);
        title.setText(liveTitle);
        CommonUtils.setTitleColor(title);
        CommonUtils.setTitleColor(add);
        CommonUtils.setImageColor(back);
        back.setOnClickListener(v -> {
            AutoTrackerAgent.onViewClick(v);
            finish();
        });
        add.setOnClickListener(v -> {
            AutoTrackerAgent.onViewClick(v);
            newPost();
        });
        AppConfig.Config config = AppConfiger.getInstance().getConfig(this);
        if (config != null && config.header != null) {
            header.putAll(config.header);
        }
        // Set after the config entries, so this domain overrides any from the config.
        header.put("domain", TMServerConfig.BASE_URL);
        // a post with a video plays it, one with a picture shows it; text alone has a text row
        mAdapter.register(GraphicInfo.class)
                .to(new LiveImg0Adapter(this, liveTitle), new LiveImg1Adapter(this, liveTitle),
                        new LiveImgVideoAdapter(this, liveTitle))
                .withLinker((position, info) -> {
                    // Scans every content piece: type 4 returns 2 (LiveImgVideoAdapter) at once,
                    // while type 2 sets 1 (LiveImg1Adapter) but keeps scanning in case a type 4
                    // follows. For example, types [1, 2, 4] give 2, [2, 1] gives 1, and [1] gives
                    // 0.
                    int row = 0;
                    for (GraphicInfo.ContentBean bean : info.getContent()) {
                        if (bean.getType() == 4) {
                            return 2;
                        } else if (bean.getType() == 2) {
                            row = 1;
                        }
                    }
                    // 0 selects LiveImg0Adapter when no piece has type 2 or 4, including an empty
                    // content list.
                    return row;
                });
        // Starts empty so the adapter has a list before the first answer arrives.
        mAdapter.setItems(new Items());
        RecyclerView recyclerView = findViewById(R.id.recycler_view);
        recyclerView.setLayoutManager(new LinearLayoutManager(this));
        recyclerView.setAdapter(mAdapter);
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Loading here rather than in onCreate refreshes the posts after returning from the post
        // screen or any other screen.
        load();
    }

    private void load() {
        mDisposables.add(Api2.getService().getGraphicInfoList(header, mLiveId)
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(page -> {
                    // A fresh Items replaces the old list, so nothing needs clearing; null data
                    // shows no rows.
                    Items items = new Items();
                    if (page.getData() != null) {
                        items.addAll(page.getData());
                    }
                    mAdapter.setItems(items);
                    mAdapter.notifyDataSetChanged();
                }, throwable -> {
                    throwable.printStackTrace();
                    ToastUtil.showToast("网络连接失败");
                }));
    }

    /**
     * The post screen receives only live_id; the new post appears when onResume reloads.
     */
    private void newPost() {
        Intent intent = new Intent(this, CreateGraphicLiveActivity.class);
        intent.putExtra("live_id", mLiveId);
        startActivity(intent);
    }

    /** A post is changed by posting anew to the live. */
    @Override
    public void onChildListener(GraphicInfo info) {
        // info is not passed on, so the post screen opens the same way as for the add button.
        newPost();
    }

    @Override
    public void onChildDeleteListener(GraphicInfo info) {
        Map<String, Object> body = new HashMap<>();
        // The post is named by its id and its live by mLiveId.
        body.put("id", info.getId());
        body.put("live_id", mLiveId);
        mDisposables.add(Api2.getService().deleteGraphicInfo(header, body)
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(result -> {
                    // Shows result.msg as it comes and reloads, so the list reflects the server's
                    // state after the delete.
                    ToastUtil.showToast(result.msg);
                    load();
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
