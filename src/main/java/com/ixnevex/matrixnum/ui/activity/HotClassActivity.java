/*
 * Shows a paginated five-column grid of items fetched from Api's gethot endpoint, driven by a
 * SmartRefreshLayout. Pull-to-refresh resets mPage to 1 and reloads, while manual load-more
 * fetches the current mPage, and each non-empty page appends to hotFieldBeans and advances mPage.
 * onCreate must run initRecyclerView before initRefreshAndLoad, because the latter configures
 * refreshLayout, which the former looks up; autoRefresh then triggers the first load. Tapping an
 * item either returns its name and id to the caller, when launched with type "media_num", or opens
 * SubscriptionActivity for it.
 */
package com.ixnevex.matrixnum.ui.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.scwang.smartrefresh.layout.SmartRefreshLayout;
import com.scwang.smartrefresh.layout.footer.ClassicsFooter;
import com.scwang.smartrefresh.layout.header.ClassicsHeader;
import com.ixnevex.matrixnum.R;
import com.ixnevex.matrixnum.bean.Matrixlist;
import com.ixnevex.matrixnum.binder.adapter.HotClassAdapter;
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

public class HotClassActivity extends TMActivity {
    private RecyclerView mRecycler;
    private Disposables disposables = new Disposables();
    private HotClassAdapter hotClassAdapter;
    /**
     * Holds every page loaded since the last refresh, and the click handler indexes it by adapter
     * position, so its order must match what the adapter shows.
     */
    private List<Matrixlist> hotFieldBeans = new ArrayList<>();
    private SmartRefreshLayout refreshLayout;
    /**
     * Next page to request. It starts at 1, is reset to 1 on refresh, and rises only after a page
     * with items arrives, so failed or empty loads retry the same page.
     */
    private int mPage = 1;
    /**
     * Read from the launching intent; when it equals "media_num", item clicks hand back a result
     * instead of opening another screen.
     */
    private String type;
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.matrix_activity_hot_class);

        if (this instanceof TitleChange) {
            ((TitleChange) this).hideTitle();
        }
        UITools.initTitleBar(this, findViewById(R.id.title_container));
        initRecyclerView();
        initRefreshAndLoad();
        if (getIntent().hasExtra("type"))
            type = getIntent().getStringExtra("type");
        // Shows the header and fires the refresh listener, which resets mPage and makes the first
        // loadData call.
        refreshLayout.autoRefresh();
    }

    private void initRecyclerView() {
        ImageView iv_back = findViewById(R.id.iv_back);
        TextView text_title_subsc = findViewById(R.id.text_title_subsc);
        UITools.setImageColor(iv_back);
        UITools.setTitleColor(text_title_subsc);
        iv_back.setOnClickListener(v -> {
            AutoTrackerAgent.onViewClick(v);
            finish();
        });
        mRecycler = findViewById(R.id.hot_recycler);
        // Five items per row.
        GridLayoutManager layoutManager = new GridLayoutManager(this, 5);
        mRecycler.setLayoutManager(layoutManager);

        refreshLayout = findViewById(R.id.refreshLayout);

        hotClassAdapter = new HotClassAdapter();
        mRecycler.setAdapter(hotClassAdapter);
        hotClassAdapter.setClickListener(position -> {
            // Result mode: the caller receives the tapped item's name and id, and this activity
            // closes; any other type, including none, opens the subscription screen.
            if (!TextUtils.isEmpty(type) && "media_num".equals(type)) {
                Intent intent = new Intent();
                intent.putExtra("title", hotFieldBeans.get(position).matrix_name);
                intent.putExtra("cls_id", hotFieldBeans.get(position).matrix_id);
                setResult(Activity.RESULT_OK,intent);
                finish();
            } else {
                Intent intent = new Intent(this, SubscriptionActivity.class);
                intent.putExtra("field_id", hotFieldBeans.get(position).matrix_id);
                intent.putExtra("title", hotFieldBeans.get(position).matrix_name);
                intent.putExtra("type", 3);
                startActivity(intent);
            }
        });
    }

    private void initRefreshAndLoad() {
        ClassicsHeader classicsHeader = new ClassicsHeader(this);
        ClassicsFooter classicsFooter = new ClassicsFooter(this);

        refreshLayout.setRefreshHeader(classicsHeader);
        refreshLayout.setRefreshFooter(classicsFooter);
        refreshLayout.setFooterHeight(80);
        // With auto-load-more off, the next page loads only when the user pulls up past the end of
        // the grid.
        refreshLayout.setEnableAutoLoadMore(false);
        refreshLayout.setEnableScrollContentWhenLoaded(true);
        // The grid stays scrollable and tappable while either indicator is showing.
        refreshLayout.setDisableContentWhenRefresh(false);
        refreshLayout.setDisableContentWhenLoading(false);

        refreshLayout.setOnRefreshListener(
                refreshLayout -> {
                    mPage = 1;
                    loadData();
                });

        // Load-more reuses mPage as it stands, which the last successful load already advanced to
        // the next page.
        refreshLayout.setOnLoadMoreListener(layout -> loadData());
    }

    private void loadData() {
        // The request runs on the io scheduler, and results come back on the main thread, because
        // both callbacks touch the refresh layout and the adapter.
        Disposable subscribe = Api.getInstance().service.gethot(mPage).subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread()).subscribe(hotFieldBean -> {
            if (null != hotFieldBean && null != hotFieldBean.contentBean
                    && !hotFieldBean.contentBean.contentLists.isEmpty()) {
                // mPage tells whether this response answers a refresh (1) or a load-more. Example:
                // refresh loads page 1 and mPage becomes 2; pulling up requests page 2, finishes
                // the footer, appends, and leaves mPage at 3.
                if (mPage == 1) {
                    hotFieldBeans.clear();
                    refreshLayout.finishRefresh();
                } else {
                    refreshLayout.finishLoadMore();
                }
                hotFieldBeans.addAll(hotFieldBean.contentBean.contentLists);
                hotClassAdapter.addList(hotFieldBeans);
                mPage++;
            } else {
                if (mPage == 1) {
                    refreshLayout.finishRefresh();
                } else {
                    refreshLayout.finishLoadMoreWithNoMoreData();
                }
            }
        }, throwable -> {
            // A failure finishes whichever indicator is active in a failed state and leaves mPage
            // unchanged, so the same page is requested next time.
            if (mPage == 1) {
                refreshLayout.finishRefresh(false);
            } else {
                refreshLayout.finishLoadMore(false);
            }
            throwable.printStackTrace();
        });
        // Collected so that onDestroy can clear every request made by this screen.
        disposables.add(subscribe);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        disposables.clear();
    }
}
