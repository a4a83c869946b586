/*
 * Lists one plate's live entries in pages, with pull-to-refresh and load-more. onCreate reads the
 * title and plate id from the intent, sets up the title bar, refresh layout and list, then starts
 * a refresh. Refresh and load-more both call loadData. Refresh first resets mPage to 1, which
 * loadData uses both as the page to request and as the signal to replace the list and close the
 * refresh header.
 */
package com.pelbelio.news.mobile.live_xm.new_live.ui;

import android.content.Context;
import android.os.Bundle;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;
import com.pelbelio.news.mobile.live_xm.R;
import com.pelbelio.news.mobile.live_xm.network.Api2;
import com.pelbelio.news.mobile.live_xm.network.Disposables;
import com.pelbelio.news.mobile.live_xm.util.CommonUtils;
import com.pelbelio.news.mobile.live_xm.video.utils.VideoUtils;
import com.scwang.smartrefresh.layout.SmartRefreshLayout;
import com.scwang.smartrefresh.layout.footer.ClassicsFooter;
import com.scwang.smartrefresh.layout.header.ClassicsHeader;
import com.ixnevex.tmkit.dev.track2.AutoTrackerAgent;
import com.pelnelix.ventures.base.TMActivity;
import com.pelnelix.ventures.config.TMServerConfig;

import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.Disposable;
import io.reactivex.schedulers.Schedulers;

import me.drakeet.multitype.Items;
import me.drakeet.multitype.MultiTypeAdapter;

public class Live2MoreActivity extends TMActivity {
    private SmartRefreshLayout mRefreshLayout;
    private RecyclerView mRecycler;
    private MultiTypeAdapter mAdapter;
    private Disposables mDisposables = new Disposables();
    /**
     * Next page to request, counting from 1.
     */
    private int mPage = 1;
    private int mPlateId;
    private static final int PAGE_SIZE = 10;


    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_video_more);
        CommonUtils.initTitleBar(this, findViewById(R.id.title_container));
        String title = getIntent().getStringExtra("live2_title_more");
        // A missing extra gives plate id 0, which is still requested.
        mPlateId = getIntent().getIntExtra("plate_id", 0);
        mRefreshLayout = findViewById(R.id.refreshLayout);
        mRecycler = findViewById(R.id.recycler_view);
        ImageView back = findViewById(R.id.back);
        back.setOnClickListener(v -> {
            AutoTrackerAgent.onViewClick(v);
            finish();
        });
        TextView titleView = findViewById(R.id.title);
        titleView.setText(title);
        CommonUtils.setTitleColor(titleView);
        CommonUtils.setImageColor(back);
        initRefreshAndLoad(this);
        initRecyclerView();
        mRefreshLayout.autoRefresh();

    }

    private void initRecyclerView() {
        mRecycler.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(@NonNull RecyclerView recyclerView, int newState) {
                super.onScrollStateChanged(recyclerView, newState);
                if (newState == RecyclerView.SCROLL_STATE_IDLE) {
                    Glide.with(recyclerView.getContext()).resumeRequests();
                } else {
                    Glide.with(recyclerView.getContext()).pauseRequests();
                }
            }
        });
        LinearLayoutManager layout = new LinearLayoutManager(this);
        layout.setOrientation(RecyclerView.VERTICAL);
        mRecycler.setLayoutManager(layout);
        mAdapter = new MultiTypeAdapter();
        // An Items list is set before any load so that loadData's cast of getItems to Items holds
        // and rows can be appended to it.
        Items items = new Items();
        mAdapter.setItems(items);
        VideoUtils.registerLive(mAdapter);
        mRecycler.setAdapter(mAdapter);
    }

    private void initRefreshAndLoad(Context context) {
        mRefreshLayout.setRefreshHeader(new ClassicsHeader(context));
        mRefreshLayout.setRefreshFooter(new ClassicsFooter(context));
        mRefreshLayout.setFooterHeight(80);
        mRefreshLayout.setEnableAutoLoadMore(true);//是否在列表滚动到底部时触发加载事件
        mRefreshLayout.setEnableScrollContentWhenLoaded(true);//是否在加载完成时滚动列表显示新的内容
        mRefreshLayout.setDisableContentWhenRefresh(false);//是否在刷新的时候禁止列表的操作
        mRefreshLayout.setDisableContentWhenLoading(false);//是否在加载的时候禁止列表的操作
        mRefreshLayout.setOnRefreshListener(refreshLayout -> {
            mPage = 1;
            loadData();
        });
        mRefreshLayout.setOnLoadMoreListener(refreshLayout -> {
            loadData();
        });
    }

    /**
     * On page 1 a non-empty response clears the old rows before appending. After each append the
     * page is advanced and compared with getTotal. Example: total 2, page 1 leaves mPage at 2, so
     * more is allowed; page 2 leaves 3 > 2, which ends loading. An empty page 1 closes the refresh
     * but keeps the old rows, and load-more is marked failed. On error mPage stays put, so the
     * next try repeats the same page.
     */
    private void loadData() {
        Disposable disposable;
        disposable = Api2.getService()
                .getPlateLiveMore(TMServerConfig.BASE_URL, mPlateId, mPage, PAGE_SIZE)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(rep -> {
                    if (rep != null && rep.getData() != null && !rep.getData().isEmpty()) {
                        Items items = (Items) mAdapter.getItems();
                        if (mPage == 1) {
                            items.clear();
                            mRefreshLayout.finishRefresh();
                        }
                        items.addAll(rep.getData());
                        mAdapter.notifyDataSetChanged();
                        mPage++;
                        if (mPage > rep.getTotal()) {
                            mRefreshLayout.finishLoadMoreWithNoMoreData();
                        } else {
                            mRefreshLayout.finishLoadMore(300);
                        }
                    } else {
                        if (mPage == 1) {
                            mRefreshLayout.finishRefresh();
                        }
                        mRefreshLayout.finishLoadMore(false);
                    }
                }, throwable -> {
                    throwable.printStackTrace();
                    if (mPage == 1) {
                        mRefreshLayout.finishRefresh(false);
                    }
                    mRefreshLayout.finishLoadMore();
                });
        mDisposables.add(disposable);
    }
}
