/*
 * Shows a web page in the top half of the screen and the comments for one information id in the
 * bottom half. start puts the id and the page URL into the intent. onCreate builds the two panes
 * in code, adds a TMWebFragment for the URL on first creation, and calls refreshData, which
 * fetches the comments and hands them to the adapter. Tapping reply on a row opens a
 * SubCommentsDialog for that comment. The container's view id survives recreation through
 * onSaveInstanceState, and pending requests are dropped in onDestroy.
 */
package com.pelnelix.ventures.tm_qing_news.ui;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.ixnevex.tmkit.dev.track2.AutoTrackerAgent;
import com.pelnelix.ventures.base.TMActivity;
import com.pelnelix.ventures.base.TMWebFragment;
import com.pelnelix.ventures.config.TMConstant;
import com.pelnelix.ventures.tm_qing_news.R;
import com.pelnelix.ventures.tm_qing_news.adapter.CommentsAdapter;
import com.pelnelix.ventures.tm_qing_news.common.CommonUtils;
import com.pelnelix.ventures.tm_qing_news.common.Disposables;
import com.pelnelix.ventures.tm_qing_news.config.ServerConfig;
import com.pelnelix.ventures.tm_qing_news.network.Api;
import com.pelnelix.ventures.tm_qing_news.ui.dialog.SubCommentsDialog;

import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.schedulers.Schedulers;

/**
 * 图集与其评论：上方是图集页面，下方列出评论，点“回复”打开该评论的回复面板，面板关闭后刷新
 */
public class TMPhotosCommentsActivity extends TMActivity {

    private static final String INFORMATION_ID = "information_id";
    private static final String PAGE_ID = "page_id";
    /**
     * View id of the web fragment's container. It is generated once, saved, and reused after
     * recreation so that the restored fragment finds a container with the id it was added to.
     */
    private int pageId;
    /**
     * Holds the comment-list subscriptions made by refreshData until onDestroy clears them, so no
     * result reaches the adapter after the activity is gone.
     */
    private final Disposables disposables = new Disposables();
    private CommentsAdapter adapter;
    private int informationId;

    public static void start(Context context, int informationId, String pageUrl) {
        Intent intent = new Intent(context, TMPhotosCommentsActivity.class);
        intent.putExtra(INFORMATION_ID, informationId);
        intent.putExtra(TMConstant.BundleParams.LOAD_URL, pageUrl);
        // Starting an activity from a context that is not an Activity, such as the application,
        // requires FLAG_ACTIVITY_NEW_TASK.
        if (!(context instanceof android.app.Activity)) {
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        }
        context.startActivity(intent);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.tm_qing_news_activity_more);
        CommonUtils.initTitleBar(this, findViewById(R.id.title_container));
        TextView title = findViewById(R.id.title);
        title.setText("图集");
        CommonUtils.setTitleColor(title);
        findViewById(R.id.back).setOnClickListener(v -> {
            AutoTrackerAgent.onViewClick(v);
            finish();
        });
        informationId = getIntent().getIntExtra(INFORMATION_ID, 0);
        LinearLayout content = new LinearLayout(this);
        content.setOrientation(LinearLayout.VERTICAL);
        FrameLayout page = new FrameLayout(this);
        pageId = savedInstanceState == null ? View.generateViewId() : savedInstanceState.getInt(PAGE_ID);
        page.setId(pageId);
        // Height 0 with weight 1 on both children splits the vertical space evenly between the
        // page and the list.
        content.addView(page, new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, 0, 1));
        RecyclerView list = new RecyclerView(this);
        list.setId(R.id.recycler_view);
        content.addView(list, new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, 0, 1));
        list.setLayoutManager(new LinearLayoutManager(this));
        adapter = new CommentsAdapter(1);
        adapter.setReplyClickListener((view, comment, position) ->
                SubCommentsDialog.newInstance(comment.commentId, informationId, 1, comment.likeId, 0, 0, comment.likeCount)
                        .show(getSupportFragmentManager(), "sub_comments"));
        list.setAdapter(adapter);
        ((ViewGroup) findViewById(R.id.more_container)).addView(content);
        // Only on first creation: after recreation the fragment manager restores the existing
        // fragment, and adding another would stack a second copy.
        if (savedInstanceState == null) {
            Bundle args = new Bundle();
            args.putString(TMConstant.BundleParams.LOAD_URL, getIntent().getStringExtra(TMConstant.BundleParams.LOAD_URL));
            getSupportFragmentManager().beginTransaction().add(page.getId(), TMWebFragment.newInstance(args)).commit();
        }
        refreshData();
    }

    /** 重新载入评论（回复面板关闭时调用） */
    public void refreshData() {
        // The request runs on an IO thread and delivers its result on the main thread, where the
        // adapter may be touched. Each call adds a new subscription without cancelling earlier
        // ones.
        disposables.add(Api.getInstance().service.getCommentList(informationId, ServerConfig.getUserId(this), 1, 50)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(res -> {
                    // A response without a page hands the adapter null. A failed request is only
                    // printed, and the current rows stay in place.
                    adapter.setData(res.page == null ? null : res.page.list, false);
                    adapter.notifyDataSetChanged();
                }, Throwable::printStackTrace));
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        outState.putInt(PAGE_ID, pageId);
    }

    @Override
    protected void onDestroy() {
        disposables.clear();
        super.onDestroy();
    }
}
