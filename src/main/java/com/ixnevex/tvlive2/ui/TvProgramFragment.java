/*
 * Shows a paged list of TV programmes for one channel, filtered by a picked weekday, with a
 * weekday list next to it. Every reload runs through the refresh layout. A pull, day tap,
 * date-change broadcast or changeID sets mPage to 1 and calls autoRefresh, whose listener calls
 * loadData; load-more calls loadData with the current page. loadData replaces or appends to
 * programDataList, re-flags the playing item by nowTvPprogramId, and advances mPage. Item clicks
 * go to the parent fragment, cast to TvShowZjFragment when the "style" argument is non-empty and
 * to TvShowDetailsFragment otherwise, and then move the playing marker.
 */
package com.ixnevex.tvlive2.ui;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.scwang.smartrefresh.layout.api.RefreshLayout;
import com.scwang.smartrefresh.layout.constant.RefreshState;
import com.scwang.smartrefresh.layout.footer.ClassicsFooter;
import com.scwang.smartrefresh.layout.header.ClassicsHeader;
import com.ixnevex.tvlive2.Disposables;
import com.ixnevex.tvlive2.ServerConfig;
import com.ixnevex.tvlive2.UITools;
import com.ixnevex.tvlive2.adapter.TvShowAdapter;
import com.ixnevex.tvlive2.adapter.WeekRecyclerAdapter;
import com.ixnevex.tvlive2.data.TvProgramData;
import com.ixnevex.tvlive2.data.WeekDayBean;
import com.ixnevex.tvlive2.network.Api;
import com.ixnevex.tvlive2.view.callback.TvRadioProgramCallBack;
import com.xw.tvlive2.R;

import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.Disposable;
import io.reactivex.schedulers.Schedulers;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Locale;

public class TvProgramFragment extends Fragment {

    private RecyclerView listView,mRecycler;//星期列表，节目列表
    public TvShowAdapter showAdapter;//节目列表适配器
    private WeekRecyclerAdapter dayAdapter;//星期列表适配器
    private List<WeekDayBean> weekDayList=new ArrayList<>();//星期数据
    private View rootView;
    private Context mContext;
    /**
     * Holds every page loaded since the last page-1 load; it is handed to the adapter whole and
     * rescanned for the playing flag after each load and click.
     */
    private List<TvProgramData.DataBean.ListBean> programDataList=new ArrayList<>();

    /**
     * Any row whose tv_program_id equals this value is flagged playing; updatePlayShow and
     * notifyRecycler(0,0) set it to 0.
     */
    private int nowTvPprogramId;

    /**
     * Next page to request, counted from 1; it only grows after a non-empty response, so a failed
     * or empty load-more asks for the same page again.
     */
    private int mPage=1;
    private Disposables disposables= new Disposables();
    private RefreshLayout mRefreshLayout;//刷新
    private LinearLayout linear_nothing,linear_recycler;
    /**
     * Stays empty until a day is tapped, and is sent unchanged as the date filter.
     */
    private String startTime="";//当前选中日期
    private int showId;//电视频道id
    private String style;//非空时表示从电视直播轮播进入

    /**
     * Formats only the year, which the day-click handler joins to the day string with "-".
     */
    private SimpleDateFormat dateFormat=new SimpleDateFormat("yyyy",  Locale.CHINESE);

    /**
     * Stores only the channel id, so getString("style") in onViewCreated returns null for
     * fragments built here and clicks go to TvShowDetailsFragment.
     */
    public static TvProgramFragment newInstance(int showId) {
        Bundle args = new Bundle();
        //保存当前的电视id
        args.putInt("radio_tv_id", showId);
        TvProgramFragment fragment = new TvProgramFragment();
        fragment.setArguments(args);
        return fragment;
    }

    private TvShowDetailsFragment detailsFragment;
    private TvShowZjFragment zjFragment;

    /**
     * clear plus addAll keeps the list instance that dayAdapter holds, so notifyDataSetChanged
     * shows the new days; page 1 is then reloaded with the existing startTime.
     */
    private BroadcastReceiver broadCast = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            if (intent.getAction().equals(Intent.ACTION_DATE_CHANGED)) {
                weekDayList.clear();
                weekDayList.addAll(UITools.getWeekDay(mContext));
                dayAdapter.notifyDataSetChanged();
                linear_recycler.setVisibility(View.VISIBLE);
                mPage = 1;

                //刷新
                mRefreshLayout.autoRefresh();
            }
        }
    };

    /**
     * 当Fragment与Activity发生关联时调用注册日期广播
     */
    @Override
    public void onAttach(@NonNull Context context) {
        super.onAttach(context);
        this.mContext=context;
        // Registered per attach and removed in onDetach, so the receiver outlives any single view
        // created in between.
        mContext.registerReceiver(broadCast, new IntentFilter(Intent.ACTION_DATE_CHANGED));
    }


    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        rootView=inflater.inflate(R.layout.tvlive2_comm_fragment,container,false);
        return rootView;
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        listView=view.findViewById(R.id.listview_day);
        mRecycler=view.findViewById(R.id.show_recycler);
        mRefreshLayout=view.findViewById(R.id.refreshLayout);
        mRecycler.setLayoutManager(new LinearLayoutManager(view.getContext()));
        listView.setLayoutManager(new LinearLayoutManager(view.getContext()));
        linear_nothing=view.findViewById(R.id.linear_nothing);
        linear_recycler=view.findViewById(R.id.linear_recycler);
        // Replaces the empty initial list before dayAdapter is built, so the adapter and the
        // broadcast handler share this instance.
        weekDayList=UITools.getWeekDay(mContext);
        Bundle bundle=getArguments();
        if(bundle!=null){
            showId=bundle.getInt("radio_tv_id");
            style=bundle.getString("style");
        }

        // The refresh listeners must be set before autoRefresh below, or the first automatic
        // refresh would never call loadData.
        initRefreshAndLoad(view.getContext());
        dayAdapter=new WeekRecyclerAdapter(weekDayList);
        listView.setAdapter(dayAdapter);

        showAdapter=new TvShowAdapter();
        mRecycler.setAdapter(showAdapter);


        mRefreshLayout.autoRefresh();
        // Needs both adapters to exist, which is why it runs after they are created.
        setCliclListener();

        // The cast follows style; a parent of the other type would throw ClassCastException.
        if(!TextUtils.isEmpty(style)){
            zjFragment=(TvShowZjFragment) getParentFragment();
        }else {
             detailsFragment=(TvShowDetailsFragment) getParentFragment();
        }

    }

    /**
     * 加载更多和刷新的初始化
     */
    private void initRefreshAndLoad(Context context){
        mRefreshLayout.setRefreshHeader(new ClassicsHeader(context));
        mRefreshLayout.setRefreshFooter(new ClassicsFooter(context));
        mRefreshLayout.setFooterHeight(80);
        mRefreshLayout.setEnableAutoLoadMore(false);//关闭自动加载功能
        mRefreshLayout.setEnableScrollContentWhenLoaded(true);//是否在加载完成时滚动列表显示新的内容
        mRefreshLayout.setDisableContentWhenRefresh(false);//是否在刷新的时候禁止列表的操作
        mRefreshLayout.setDisableContentWhenLoading(false);//是否在加载的时候禁止列表的操作
        // A pull-down restarts from page 1 so the response replaces the list instead of being
        // appended.
        mRefreshLayout.setOnRefreshListener(refreshLayout -> {
            mPage = 1;
            loadData();
        });
        // Uses mPage as already advanced by the last successful load.
        mRefreshLayout.setOnLoadMoreListener(refreshLayout -> {
            loadData();
        });

    }

    /**
     * 加载节目数据
     */
    private void loadData() {
        // Sends the header, page, channel id and date string; the request runs on the IO scheduler
        // and the result is handled on the main thread.
        Disposable disposable= Api.getInstance().service.tvProgramList(ServerConfig.getHeader(getContext()),
                mPage,showId,startTime)
        .subscribeOn(Schedulers.io())
        .observeOn(AndroidSchedulers.mainThread())
        .subscribe(data -> {
            // Example: page 1 returns 20 items, so the list is cleared, 20 are added and mPage
            // becomes 2; a load-more of 10 gives 30 items and mPage 3; a later empty page ends
            // loading with no more data and leaves mPage at 3.
            if (data.getData() != null && data.getData().getList()!=null
                    && !data.getData().getList().isEmpty()) {

                linear_nothing.setVisibility(View.GONE);
                linear_recycler.setVisibility(View.VISIBLE);

                if (mPage == 1) {
                    programDataList.clear();
                    mRefreshLayout.finishRefresh();

                } else {
                    mRefreshLayout.finishLoadMore();

                }
                programDataList.addAll(data.getData().getList());

                // Re-applies the playing flag to every row, old and new, so the marker survives
                // paging and reloads.
                if(programDataList.size()>0) {
                    for(int i=0;i<programDataList.size();i++){
                        if(programDataList.get(i).getTv_program_id()==nowTvPprogramId){
                            programDataList.get(i).setPlaying(true);
                        }else {
                            programDataList.get(i).setPlaying(false);
                        }
                    }
                }

                showAdapter.addList(programDataList,1);
                mPage++;
            } else {
                // An empty first page shows the empty view; an empty later page stops further
                // load-more.
                if (mPage == 1) {
                    mRefreshLayout.finishRefresh();

                    linear_nothing.setVisibility(View.VISIBLE);
                    linear_recycler.setVisibility(View.GONE);

                } else {
                    mRefreshLayout.finishLoadMoreWithNoMoreData();
                }
            }

        },  throwable -> {
            // Ends the matching animation as failed and leaves mPage and the list unchanged, so a
            // retry asks for the same page.
            if (mPage == 1) {
                mRefreshLayout.finishRefresh(false);
            } else {
                mRefreshLayout.finishLoadMore(false);
            }
            throwable.printStackTrace();
        });
        // Kept so onDestroyView can cancel requests still in flight.
        disposables.add(disposable);
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Drops pending subscriptions, so no result reaches the views after they are destroyed.
        disposables.clear();
    }

    @Override
    public void onDetach() {
        super.onDetach();
        mContext.unregisterReceiver(broadCast);
    }

    /**
     * linear_recycler is bound in onViewCreated, so before that the call is ignored and showId
     * keeps the argument value; otherwise it reloads page 1 for the new channel with the current
     * startTime.
     */
    public void changeID(int id){
        if(linear_recycler!=null){
            showId=id;
            mPage=1;
            mRefreshLayout.autoRefresh();
        }
    }

    /**
     * 设置点击监听
     */
    private void setCliclListener(){
        showAdapter.setTrProgramCallBack(new TvRadioProgramCallBack() {
            @Override
            public void RadioItemClick(int pos, String art_cover, String tv_program_video_url, int radio_program_id, int tv_radio_id) {

            }
            @Override
            public void ItemClick(int pos, String art_cover, int tv_program_id, int tv_radio_id, String text_program_name) {
                // An empty cover makes the parent play the station; the marker is reset to 0 and
                // the rows redrawn. With a cover, the parent shows that programme and the tapped
                // row becomes playing.
                if(TextUtils.isEmpty(art_cover)){
                    //是否从电视直播轮播图进来
                    if(!TextUtils.isEmpty(style)){
                        //电视直播轮播点击事件
                        zjFragment.playStation();
                    }else {
                        detailsFragment.playStation(false);
                    }

                    updatePlayShow();
                    notifyRecycler(0,0);
                }else {

                    //电视台节目点击事件(自定义接口回调)
                    if(!TextUtils.isEmpty(style)){
                        //电视直播轮播---点击节目改变当前显示的节目
                        zjFragment.updateShows(tv_radio_id,tv_program_id,art_cover,false);
                    }else {
                        //更新当前的详情节目
                        detailsFragment.updateShows(tv_radio_id,tv_program_id,art_cover,false);
                    }

                    notifyRecycler(pos,tv_program_id);
                }
            }
        });

        dayAdapter.setOnItemClickListener(new WeekRecyclerAdapter.OnItemClickListener() {
            @Override
            public void OnItemListener(int pos) {
                // Taps count only while no refresh or load is running, so startTime and mPage
                // never change under a request in progress.
                if(mRefreshLayout.getState()== RefreshState.None){
                    startTime=dateFormat.format(new Date())+"-"+weekDayList.get(pos).getDay();
                    mPage = 1;
                    // Keeps a single checked day by clearing all flags before checking the tapped
                    // one.
                    for(WeekDayBean bean:weekDayList){
                        bean.setChecked(false);
                    }
                    weekDayList.get(pos).setChecked(true);
                    dayAdapter.notifyDataSetChanged();
                    linear_recycler.setVisibility(View.VISIBLE);

                    //刷新
                    mRefreshLayout.autoRefresh();
                }
            }
        });
    }

    /**
     * Sets the current id, re-flags every loaded row against it and redraws the whole list; pos
     * does not affect the result.
     */
    public void notifyRecycler(int pos,int id){
        this.nowTvPprogramId=id;

        for(TvProgramData.DataBean.ListBean bean:programDataList){
            if(this.nowTvPprogramId==bean.getTv_program_id()){
                bean.setPlaying(true);
            }else {
                bean.setPlaying(false);
            }
        }
        showAdapter.notifyDataSetChanged();
    }

    /**
     * 直播改变当前回看
     */
    public void updatePlayShow(){
        // Resets both the adapter's play id and the local id; the row flags are only recomputed by
        // a following notifyRecycler or the next load.
        showAdapter.setPlayShowId(0);
        nowTvPprogramId=0;
    }


}
