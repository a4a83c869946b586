/*
 * Shows a paged list of accounts that match a search word, using pull-to-refresh and pull-up
 * load-more. Both gestures go through searchMatrix(), which requests the page held in mPage, adds
 * the results to matrixInfos and hands the whole list to the adapter. A refresh resets mPage to 1
 * first, and follow or unfollow events from EventBus start a refresh. The EventBus registration
 * made in onCreate and the pending requests are both released in onDestroy.
 */
package com.ixnevex.matrixnum.ui.activity;

import android.os.Bundle;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.Nullable;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.scwang.smartrefresh.layout.SmartRefreshLayout;
import com.scwang.smartrefresh.layout.footer.ClassicsFooter;
import com.scwang.smartrefresh.layout.header.ClassicsHeader;
import com.ixnevex.matrixnum.R;
import com.ixnevex.matrixnum.bean.MatrixInfo;
import com.ixnevex.matrixnum.binder.adapter.MaxtrixRecommBinder;
import com.ixnevex.matrixnum.config.ServerConfig;
import com.ixnevex.matrixnum.event.EventAddAttention;
import com.ixnevex.matrixnum.event.EventCancelAttention;
import com.ixnevex.matrixnum.network.Api;
import com.ixnevex.matrixnum.utils.Disposables;
import com.ixnevex.matrixnum.utils.UITools;
import com.ixnevex.tmkit.dev.track2.AutoTrackerAgent;
import com.pelnelix.ventures.base.TMActivity;
import com.pelnelix.ventures.tools.change_activity.TitleChange;

import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.Disposable;
import io.reactivex.schedulers.Schedulers;

import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/**
 * 搜索自媒体
 */
public class SearchMediaActivity extends TMActivity {

    /**
     * Holds every search request in flight so that onDestroy can drop them and no callback touches
     * views after the screen is gone.
     */
    private Disposables disposables = new Disposables();
    private SmartRefreshLayout mRefreshLayout;
    private RecyclerView recyclerView;
    private String keyWord;
    /**
     * The next page to ask the server for: 1 after a refresh, and it goes up by one only after a
     * page that brought items.
     */
    private int mPage = 1;
    private MaxtrixRecommBinder recommBinder;
    /**
     * All rows loaded so far across pages, cleared only when page 1 comes back with items.
     */
    private List<MatrixInfo> matrixInfos = new ArrayList<>();

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.matrix_activity_search_media);
        if (this instanceof TitleChange) ((TitleChange) this).hideTitle();
        UITools.initTitleBar(this, findViewById(R.id.title_container));
        ImageView ivBack = findViewById(R.id.iv_back);
        TextView title = findViewById(R.id.title);
        recyclerView = findViewById(R.id.recyclerView);
        mRefreshLayout = findViewById(R.id.refreshLayout);
        UITools.setImageColor(ivBack);
        UITools.setTitleColor(title);
        ivBack.setOnClickListener(v -> {
            AutoTrackerAgent.onViewClick(v);
            finish();
        });

        initRefreshLayout();
        recyclerView.setLayoutManager(new LinearLayoutManager(this));
        recommBinder = new MaxtrixRecommBinder();
        recyclerView.setAdapter(recommBinder);

        // Registered here and unregistered in onDestroy, so the follow events below only reach a
        // live screen.
        EventBus.getDefault().register(this);
        // The keyword has to be read before autoRefresh, because the refresh listener starts the
        // first search at once with this value.
        keyWord = getIntent().getStringExtra("key_word");
        mRefreshLayout.autoRefresh();
    }


    private void initRefreshLayout() {
        mRefreshLayout.setRefreshHeader(new ClassicsHeader(this));
        mRefreshLayout.setRefreshFooter(new ClassicsFooter(this));
        mRefreshLayout.setFooterHeight(80f);
        //自动加载
        mRefreshLayout.setEnableAutoLoadMore(false);
        //加载完成时滚动列表显示新的内容
        mRefreshLayout.setEnableScrollContentWhenLoaded(true);
        //刷新时是否禁止操作内容视图
        mRefreshLayout.setDisableContentWhenRefresh(false);
        //加载时是否禁止操作内容视图
        mRefreshLayout.setDisableContentWhenLoading(false);
        //下拉刷新监听
        mRefreshLayout.setOnRefreshListener(refreshLayout -> {
            // Resetting to 1 makes searchMatrix clear the old rows and close the header instead of
            // the footer.
            mPage = 1;
            searchMatrix();
        });
        //上拉加载更多监听
        mRefreshLayout.setOnLoadMoreListener(refreshLayout -> searchMatrix());

    }


    /**
     * 搜索
     */
    private void searchMatrix() {
        // The request runs on the IO scheduler and its result is handled on the main thread,
        // because the handlers change the list and the refresh views.
        Disposable disposable = Api.getInstance().service.searchMatrix(ServerConfig.getUserId(this), keyWord, null, mPage)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(bean -> {
                    // A null or empty attent block counts as the end of the results.
                    if (bean.attent != null && !bean.attent.matrixInfos.isEmpty()) {
                        if (mPage == 1) {
                            matrixInfos.clear();
                            mRefreshLayout.finishRefresh();
                        } else {
                            mRefreshLayout.finishLoadMore();
                        }
                        matrixInfos.addAll(bean.attent.matrixInfos);
                        // The full accumulated list is passed each time, not just the new page.
                        recommBinder.addList(matrixInfos, 2);
                        // Example: page 1 brings 10 rows, so there are 10 rows and mPage becomes
                        // 2. Page 2 brings 10 more, giving 20 rows and mPage 3. If page 3 is then
                        // empty, the footer shows no more data and mPage stays at 3.
                        mPage++;
                    } else {
                        if (mPage == 1) {
                            mRefreshLayout.finishRefresh();
                        }
                        // The footer is set to no more data even after a refresh of page 1, so an
                        // empty first page also turns off load-more.
                        mRefreshLayout.finishLoadMoreWithNoMoreData();
                    }
                }, e -> {
                    e.printStackTrace();
                    // On failure mPage is left alone, so the next pull asks for the same page
                    // again.
                    if (mPage == 1) {
                        mRefreshLayout.finishRefresh();
                    } else {
                        mRefreshLayout.finishLoadMore();
                    }
                });
        disposables.add(disposable);
    }


    /** A row's follow or unfollow went through: the results are searched again with the follows as they now stand. */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onFollowed(EventAddAttention event) {
        mRefreshLayout.autoRefresh();
    }

    /**
     * Same as onFollowed, for the unfollow event.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onUnfollowed(EventCancelAttention event) {
        mRefreshLayout.autoRefresh();
    }

    @Override
    protected void onDestroy() {
        EventBus.getDefault().unregister(this);
        disposables.clear();
        super.onDestroy();
    }

}
