/*
 * Lists either circles or topics, depending on the type extra, with pull-to-refresh and manual
 * load-more, and returns the tapped item to the caller. Each kind has its own list, and the
 * adapter is built over only the list that matches type. Because of this, loadData's branch and
 * the click handler must use the same "circle".equals(type) test as onCreate. mPage is the paging
 * cursor: a refresh resets it to 1, and each successful reply advances it. Its value when a reply
 * arrives decides between clearing the list and ending the refresh, or appending and ending the
 * load-more. autoRefresh starts the first load, and onDestroy clears the subscriptions.
 */
package com.ixnevex.matrixnum.ui.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.scwang.smartrefresh.layout.api.RefreshLayout;
import com.scwang.smartrefresh.layout.footer.ClassicsFooter;
import com.scwang.smartrefresh.layout.header.ClassicsHeader;
import com.ixnevex.matrixnum.R;
import com.ixnevex.matrixnum.bean.BasePerPageResp;
import com.ixnevex.matrixnum.bean.GroupResp;
import com.ixnevex.matrixnum.bean.TopicResp;
import com.ixnevex.matrixnum.binder.adapter.CircleOrTopicAdapter;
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

public class CirleOrTopicActivity extends TMActivity {

    private RecyclerView mRecycler;
    private RefreshLayout refreshLayout;
    private CircleOrTopicAdapter circleOrTopicAdapter;
    private Disposables disposables = new Disposables();
    /**
     * Read once in onCreate. Only the exact string circle selects circles; any other value,
     * including a missing extra (null), selects topics.
     */
    private String type;
    /**
     * Next page to request; page 1 means the reply replaces the list rather than extending it.
     */
    private int mPage = 1;
    /**
     * Only one of these two lists is used by a given instance, the one matching type.
     */
    private List<GroupResp> groupRespList = new ArrayList<>();
    private List<TopicResp> topicRespList = new ArrayList<>();

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_cirle_or_topic);
        if (this instanceof TitleChange){
            ((TitleChange)this).hideTitle();
        }
        UITools.initTitleBar(this, findViewById(R.id.circle_topic_head));
        ImageView ivBack = findViewById(R.id.image_media_back);
        TextView tvTitle = findViewById(R.id.image_media_title);
        UITools.setImageColor(ivBack);
        UITools.setTitleColor(tvTitle);
        ivBack.setOnClickListener(view -> {
            AutoTrackerAgent.onViewClick(view);
            finish();
        });
        refreshLayout = findViewById(R.id.refreshLayout);
        mRecycler = findViewById(R.id.recyclerview);

        mRecycler.setLayoutManager(new LinearLayoutManager(this));
        // The listeners are attached before type is read. This is harmless because loading only
        // starts with autoRefresh, after type and the adapter are set. A load before that point
        // would take the topic branch.
        initRefreshAndLoad(this);
        type = getIntent().getStringExtra("type");
        if("circle".equals(type)){
            tvTitle.setText("圈子");
            circleOrTopicAdapter = new CircleOrTopicAdapter(groupRespList);

        }else {
            tvTitle.setText("话题");
            // Only the topic adapter is given type; the circle constructor takes the list alone.
            circleOrTopicAdapter = new CircleOrTopicAdapter(topicRespList,type);
        }
        mRecycler.setAdapter(circleOrTopicAdapter);
        // Called after setAdapter so the first reply has an adapter to notify.
        refreshLayout.autoRefresh();

        // position indexes the list that matches type, and the tapped object itself goes into the
        // result under the key circle or topic.
        circleOrTopicAdapter.setOnItemCliclListener(position -> {

            Intent intent = new Intent();
            if("circle".equals(type)){
                intent.putExtra("circle",groupRespList.get(position));
            }else {
                intent.putExtra("topic",topicRespList.get(position));

            }
            setResult(RESULT_OK, intent);
            finish();

        });

    }

    /**
     * context is this activity; the header and footer are built with it.
     */
    private void initRefreshAndLoad(Context context){
        refreshLayout.setRefreshHeader(new ClassicsHeader(context));
        refreshLayout.setRefreshFooter(new ClassicsFooter(context));
        refreshLayout.setFooterHeight(80);
        refreshLayout.setEnableAutoLoadMore(false);
        refreshLayout.setEnableScrollContentWhenLoaded(true);
        // 刷新时不禁止内容操作
        refreshLayout.setDisableContentWhenRefresh(false);
        // 加载更多时不禁止内容操作
        refreshLayout.setDisableContentWhenLoading(false);
        // The lambda parameter shadows the refreshLayout field, but the listener is only used to
        // reset the cursor and load.
        refreshLayout.setOnRefreshListener(refreshLayout -> {
            mPage = 1;
            loadData();
        });

        refreshLayout.setOnLoadMoreListener(refreshLayout -> {
            loadData();
        });
    }


    private void loadData(){
        // This must match the test in onCreate, or replies would fill a list the adapter is not
        // showing.
        if("circle".equals(type)){
            Disposable disposable = Api.getInstance().service.getCircle(mPage).subscribeOn(Schedulers.io())
                    .observeOn(AndroidSchedulers.mainThread())
                    .subscribe(new Consumer<BasePerPageResp>() {


                        @Override
                        public void accept(BasePerPageResp circleResp) throws Exception {

                            // For example, after one refresh and one load-more, mPage is 3. A
                            // refresh sets it back to 1, so its reply clears groupRespList before
                            // page 1 is appended.
                            if(mPage == 1){
                                refreshLayout.finishRefresh();
                                groupRespList.clear();
                            }else {
                                refreshLayout.finishLoadMore();
                            }

                            // Here the cursor advances before the data is appended, while the
                            // topic branch advances it after. Both happen before the notify, so
                            // the result is the same.
                            mPage++;

                            // A null wrapper or null data adds nothing, though the page still
                            // counts as loaded.
                            if(circleResp.circleResp != null && circleResp.circleResp.getData != null){
                                groupRespList.addAll(circleResp.circleResp.getData);

                            }
                            circleOrTopicAdapter.notifyDataSetChanged();



                        }
                    }, new Consumer<Throwable>() {
                        @Override
                        public void accept(Throwable throwable) throws Exception {
                            throwable.printStackTrace();
                            // On failure only the indicator is stopped; mPage keeps its value, so
                            // the same page is asked for again.
                            if(mPage == 1){
                                refreshLayout.finishRefresh();
                            }else {
                                refreshLayout.finishLoadMore();
                            }
                        }
                    });
            disposables.add(disposable);
        }else {
            // Every type other than circle, including null, loads topics here.
            Disposable disposable = Api.getInstance().service.getTopic(mPage).subscribeOn(Schedulers.io())
                    .observeOn(AndroidSchedulers.mainThread())
                    .subscribe(new Consumer<BasePerPageResp>() {


                        @Override
                        public void accept(BasePerPageResp circleResp) throws Exception {

                            if(mPage == 1){
                                refreshLayout.finishRefresh();
                                topicRespList.clear();

                            }else {
                                refreshLayout.finishLoadMore();
                            }
                            // Same null guard as the circle branch: a missing payload appends
                            // nothing.
                            if(circleResp.circleResp != null && circleResp.circleResp.getData != null){
                                topicRespList.addAll(circleResp.circleResp.getData);
                            }
                            mPage++;
                            circleOrTopicAdapter.notifyDataSetChanged();



                        }
                    }, new Consumer<Throwable>() {
                        @Override
                        public void accept(Throwable throwable) throws Exception {
                            throwable.printStackTrace();
                            // On failure the cursor stays put, so the next pull retries the same
                            // topic page.
                            if(mPage == 1){
                                refreshLayout.finishRefresh();
                            }else {
                                refreshLayout.finishLoadMore();
                            }
                        }
                    });
            disposables.add(disposable);
        }

    }

    @Override
    protected void onDestroy() {
        // Subscriptions from both branches share this container and are cleared together here.
        disposables.clear();
        super.onDestroy();
    }
}
