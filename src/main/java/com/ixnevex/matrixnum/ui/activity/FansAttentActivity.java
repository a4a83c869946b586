/*
 * Shows the fans of one matrix as a paged list with pull-to-refresh and load-more, and removes a
 * fan on request. onCreate wires the adapter to fansList and starts a refresh. Every page load
 * goes through loadData, which uses mPage to decide whether to replace or extend fansList. The
 * adapter's delete callback reaches deletFans, and all requests are kept in disposables and
 * cleared in onDestroy.
 */
package com.ixnevex.matrixnum.ui.activity;

import android.content.Context;
import android.os.Bundle;
import android.widget.ImageView;
import android.widget.TextView;
import android.view.View;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.scwang.smartrefresh.layout.SmartRefreshLayout;
import com.scwang.smartrefresh.layout.footer.ClassicsFooter;
import com.scwang.smartrefresh.layout.header.ClassicsHeader;
import com.ixnevex.matrixnum.R;
import com.ixnevex.matrixnum.bean.FllowResp;
import com.ixnevex.matrixnum.binder.adapter.FansAttentAdapter;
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

public class FansAttentActivity extends TMActivity {
    private SmartRefreshLayout mRefreshLayout;
    private RecyclerView mRecycler;
    private int matrixId;
    /**
     * Next page to request; while it is 1, the next response replaces the list instead of
     * extending it.
     */
    private int mPage=1;
    /**
     * Shared with the adapter, so each change to it is followed by notifyDataSetChanged.
     */
    private List<FllowResp.Fans> fansList=new ArrayList<>();
    private FansAttentAdapter fansAttentAdapter;
    private Disposables disposables = new Disposables();

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_fans_attent);
        if (this instanceof TitleChange) {
            ((TitleChange) this).hideTitle();
        }
        View rootView = findViewById(R.id.fans_record);
        UITools.initTitleBar(this, rootView);
        ImageView iv_back = findViewById(R.id.image_media_back);
        TextView tv_title = findViewById(R.id.image_media_title);
        UITools.setImageColor(iv_back);
        UITools.setTitleColor(tv_title);
        iv_back.setOnClickListener(view -> {
            AutoTrackerAgent.onViewClick(view);
            finish();
        });
        tv_title.setText("粉丝");
        matrixId= getIntent().getIntExtra("matrix_id",0);
        mRefreshLayout = findViewById(R.id.refreshLayout);
        mRecycler = findViewById(R.id.recycler_fans);
        mRecycler.setLayoutManager(new LinearLayoutManager(this));
        fansAttentAdapter = new FansAttentAdapter(fansList);
        mRecycler.setAdapter(fansAttentAdapter);
        initRefreshAndLoad(this);
        // Called after initRefreshAndLoad so the refresh listener is already set and the first
        // page is loaded through it.
        mRefreshLayout.autoRefresh();
        fansAttentAdapter.setDeletFansListener(position -> deletFans(position));
    }

    /**
     * position indexes fansList. The row is removed locally only when the server answers code 200,
     * and a failed request is only printed.
     */
    private void deletFans(int position) {
        Disposable disposable = Api.getInstance().service.cancelFollowMatrix(matrixId, fansList.get(position).member_id)
                .subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread())
                .subscribe(result -> {
                    if(result.code==200){
                        UITools.toastShowLong(FansAttentActivity.this, "移除成功");
                        fansList.remove(position);
                        fansAttentAdapter.notifyDataSetChanged();
                    }else {
                        UITools.toastShowLong(FansAttentActivity.this, "移除失败");
                    }
                }, e -> e.printStackTrace());
        disposables.add(disposable);
    }

    private void initRefreshAndLoad(Context context) {
        mRefreshLayout.setRefreshHeader(new ClassicsHeader(context));
        mRefreshLayout.setRefreshFooter(new ClassicsFooter(context));
        // Load-more stays manual, and the list remains touchable while a refresh or load is
        // running.
        mRefreshLayout.setFooterHeight(80);
        mRefreshLayout.setEnableAutoLoadMore(false);
        mRefreshLayout.setEnableScrollContentWhenLoaded(true);
        mRefreshLayout.setDisableContentWhenRefresh(false);
        mRefreshLayout.setDisableContentWhenLoading(false);
        mRefreshLayout.setOnRefreshListener(layout -> {
            // Refresh restarts from page 1 so that loadData clears the old rows when the response
            // arrives.
            mPage=1;
            loadData();
        });
        mRefreshLayout.setOnLoadMoreListener(layout -> loadData());
    }

    /**
     * On success the page counter advances by one: a refresh loads page 1 and leaves mPage at 2,
     * and each load-more then asks for 2, 3 and so on. On failure mPage is unchanged, so the next
     * attempt requests the same page. Either way, the matching refresh or load-more indicator is
     * stopped.
     */
    private void loadData() {
        Disposable disposable = Api.getInstance().service.getFollows(matrixId,
                mPage).subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread())
                .subscribe(resp -> {
                    if (mPage == 1) {
                        mRefreshLayout.finishRefresh();
                        // Cleared only once the new first page has arrived, so a failed refresh
                        // keeps the old rows.
                        fansList.clear();
                    } else {
                        mRefreshLayout.finishLoadMore();
                    }
                    fansList.addAll(resp.fansList);
                    fansAttentAdapter.notifyDataSetChanged();
                    mPage++;
                }, e -> {
                    if (mPage == 1) {
                        mRefreshLayout.finishRefresh();
                    } else {
                        mRefreshLayout.finishLoadMore();
                    }
                });
        disposables.add(disposable);
    }
    @Override
    protected void onDestroy() {
        // Clears the collected subscriptions before the activity is torn down.
        disposables.clear();
        super.onDestroy();
    }
}
