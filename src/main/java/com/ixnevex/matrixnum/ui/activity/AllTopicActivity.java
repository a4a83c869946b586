/*
 * Shows a paged list of topics with pull-to-refresh and manual load-more. mPage is the shared
 * cursor: a refresh resets it to 1, and each successful response advances it. loadData checks
 * whether mPage is 1 to decide between clearing the list and ending the refresh, or appending and
 * ending the load-more. onCreate finds the views, configures the refresh layout, then calls
 * autoRefresh, which starts the first load through the refresh listener.
 */
package com.ixnevex.matrixnum.ui.activity;

import android.os.Bundle;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.scwang.smartrefresh.layout.SmartRefreshLayout;
import com.scwang.smartrefresh.layout.footer.ClassicsFooter;
import com.scwang.smartrefresh.layout.header.ClassicsHeader;
import com.ixnevex.matrixnum.R;
import com.ixnevex.matrixnum.bean.BasePerPageResp;
import com.ixnevex.matrixnum.bean.TopicResp;
import com.ixnevex.matrixnum.binder.adapter.AllTopicAdapter;
import com.ixnevex.matrixnum.network.Api;
import com.ixnevex.matrixnum.utils.Disposables;
import com.ixnevex.matrixnum.utils.UITools;
import com.ixnevex.tmkit.dev.track2.AutoTrackerAgent;
import com.pelnelix.ventures.base.TMActivity;
import com.pelnelix.ventures.tools.change_activity.TitleChange;

import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.Disposable;
import io.reactivex.functions.Consumer;
import io.reactivex.schedulers.Schedulers;

import java.util.ArrayList;
import java.util.List;

public class AllTopicActivity extends TMActivity {
    /**
     * Holds the next page to request, starting at 1. The response handler also reads it to tell a
     * refresh reply from a load-more reply.
     */
    private int mPage = 1;
    private RecyclerView mRecycler;
    private SmartRefreshLayout mRefeshLayout;
    private AllTopicAdapter allTopicAdapter;
    private Disposables disposables =new Disposables();
    /**
     * Backing list handed to the adapter; it is changed in place and followed by
     * notifyDataSetChanged.
     */
    private List<TopicResp> topicRespList = new ArrayList<>();

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_all_topic);
        if (this instanceof TitleChange){
            ((TitleChange)this).hideTitle();
        }
        UITools.initTitleBar(this, findViewById(R.id.all_topic_layout));

        findId();
        initRefreshAndLoad();
        // autoRefresh fires the OnRefreshListener set in initRefreshAndLoad, which sets mPage to 1
        // and calls loadData, so the first page loads here.
        mRefeshLayout.autoRefresh();
    }

    private void findId(){
        ImageView ivBack = findViewById(R.id.image_media_back);
        TextView tvTitle = findViewById(R.id.image_media_title);
        UITools.setImageColor(ivBack);
        UITools.setTitleColor(tvTitle);
        tvTitle.setText("话题");
        ivBack.setOnClickListener(view -> {
            AutoTrackerAgent.onViewClick(view);
            finish();
        });
        mRefeshLayout = findViewById(R.id.refreshLayout);
        mRecycler = findViewById(R.id.recycler_all_topic);

        mRecycler.setLayoutManager(new LinearLayoutManager(this));
        allTopicAdapter = new AllTopicAdapter(topicRespList);
        mRecycler.setAdapter(allTopicAdapter);

    }

    private void initRefreshAndLoad(){
        mRefeshLayout.setRefreshHeader(new ClassicsHeader(this));
        mRefeshLayout.setRefreshFooter(new ClassicsFooter(this));
        mRefeshLayout.setFooterHeight(80);
        // With auto load-more off, the next page is requested only when the user pulls the footer.
        mRefeshLayout.setEnableAutoLoadMore(false);
        mRefeshLayout.setEnableScrollContentWhenLoaded(true);
        // 刷新时不禁止内容操作
        mRefeshLayout.setDisableContentWhenRefresh(false);
        // 加载更多时不禁止内容操作
        mRefeshLayout.setDisableContentWhenLoading(false);
        mRefeshLayout.setOnRefreshListener(refreshLayout -> {
            // mPage is reset before the request so the reply is handled as a first page: the list
            // is cleared and the refresh is finished.
            mPage = 1;
            loadData();
        });

        // Load-more sends the current mPage, which already points past the last page loaded.
        mRefeshLayout.setOnLoadMoreListener(refreshLayout -> {
            loadData();
        });
    }


    private void loadData(){
        Disposable subscribe = Api.getInstance().service.getTopic(mPage).subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Consumer<BasePerPageResp>() {


                    @Override
                    public void accept(BasePerPageResp circleResp) throws Exception {

                        // The branch reads mPage when the reply arrives. For example, after pages
                        // 1 and 2 have loaded, mPage is 3, so a load-more reply for page 3 is
                        // appended and finishes the footer instead of clearing the list.
                        if(mPage == 1){
                            mRefeshLayout.finishRefresh();
                            topicRespList.clear();

                        }else {
                            mRefeshLayout.finishLoadMore();
                        }
                        // A null wrapper or null data appends nothing, but the indicator is still
                        // finished and mPage still advances.
                        if(circleResp.circleResp != null && circleResp.circleResp.getData != null){
                            topicRespList.addAll(circleResp.circleResp.getData);
                        }
                        // The cursor is advanced even when the page came back empty, so the next
                        // load-more asks for the following page.
                        mPage++;
                        allTopicAdapter.notifyDataSetChanged();



                    }
                }, new Consumer<Throwable>() {
                    @Override
                    public void accept(Throwable throwable) throws Exception {
                        throwable.printStackTrace();
                        // On failure mPage is not advanced, so the next pull requests the same
                        // page again; only the matching indicator is stopped.
                        if(mPage == 1){
                            mRefeshLayout.finishRefresh();
                        }else {
                            mRefeshLayout.finishLoadMore();
                        }
                    }
                });
        disposables.add(subscribe);
    }
}
