/*
 * Shows a radio station's program schedule for a chosen day, paging results from radioProgramList
 * into TvShowAdapter and flagging the program whose id matches radioProgramId as playing.
 * Pull-to-refresh, load-more, day taps and a date-change broadcast each set mPage and trigger
 * loadData. Taps on programs are passed to the parent fragment, which is RadioShowZjFragment when
 * a style argument is present and RadioDetailsNewFragment otherwise. Replay taps are turned into a
 * Music list that MusicPlayer plays. The inflated view is cached across view recreation, so setup
 * runs only once.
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
import com.ixnevex.fc.musicplayer.MusicPlayer;
import com.ixnevex.fc.musicplayer.bean.Music;
import com.ixnevex.tvlive2.Disposables;
import com.ixnevex.tvlive2.ServerConfig;
import com.ixnevex.tvlive2.UITools;
import com.ixnevex.tvlive2.adapter.TvShowAdapter;
import com.ixnevex.tvlive2.adapter.WeekRecyclerAdapter;
import com.ixnevex.tvlive2.data.RadioProgram;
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

public class RadioProgramFragment extends Fragment {

    /**
     * Station id, sent as the radio_id query parameter.
     */
    private int showId;
    private RecyclerView listView, mRecycler;
    private LinearLayout linear_nothing, linear_recycler;
    private RefreshLayout mRefreshLayout;
    private WeekRecyclerAdapter dayAdapter;
    private List<WeekDayBean> weekDayList = new ArrayList<>();
    private List<RadioProgram.DataBean.ListBean> programDataList = new ArrayList<>();
    public TvShowAdapter showAdapter;
    /**
     * Next page to request. Page 1 means the response replaces the list, and the value advances
     * only after a non-empty page.
     */
    private int mPage = 1;
    /**
     * True only when onCreateView inflated a fresh rootView, so onViewCreated does setup just that
     * once.
     */
    private boolean needBuild;

    private Disposables disposables = new Disposables();
    private Context mContext;
    /**
     * Empty until a day is tapped, then sent as start_time on every request.
     */
    private String startTime = "";// 加载日期

    /**
     * Formats only the year, which becomes the prefix of startTime.
     */
    private SimpleDateFormat dateFormat = new SimpleDateFormat("yyyy", Locale.CHINESE);

    private View rootView;

    private String radioProgramId = ""; //当前播放radioProgramId
    private List<Music> musicList = new ArrayList<>();
    private String radioIcon;//当前播放radioIcon
    private String style;
    private RadioDetailsNewFragment detailsFragment;
    private RadioShowZjFragment zjFragment;


    /**
     * Only the station id and program id are stored here, so style and radio_logo, read in
     * onViewCreated, stay unset unless the caller adds them, and the parent is then cast to
     * RadioDetailsNewFragment.
     */
    public static RadioProgramFragment newInstance(int showId, String radioProgramId) {
        Bundle args = new Bundle();
        args.putInt("radio_tv_id", showId);
        args.putString("radioProgramId", radioProgramId);
        RadioProgramFragment fragment = new RadioProgramFragment();
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        mContext = context;
        // Registered on every attach and unregistered in onDetach, so registrations stay paired
        // across reattachment.
        mContext.registerReceiver(broadCast, new IntentFilter(Intent.ACTION_DATE_CHANGED));//注册系统时间更改的监听广播
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle
            savedInstanceState) {
        //优化，避免重复加载Fragment
        needBuild = rootView == null;
        // Returning the same rootView keeps the adapters, loaded list and listeners from the first
        // creation.
        if (needBuild) {
            rootView = inflater.inflate(R.layout.tvlive2_comm_fragment, container, false);
        }
        return rootView;
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // A reused view already has its views, adapters and listeners bound, so rebinding is
        // skipped.
        if (!needBuild) {
            return;
        }

        listView = view.findViewById(R.id.listview_day);
        mRecycler = view.findViewById(R.id.show_recycler);
        mRefreshLayout = view.findViewById(R.id.refreshLayout);
        mRecycler.setLayoutManager(new LinearLayoutManager(view.getContext()));
        listView.setLayoutManager(new LinearLayoutManager(view.getContext()));
        linear_nothing = view.findViewById(R.id.linear_nothing);
        linear_recycler = view.findViewById(R.id.linear_recycler);

        // The adapter is given this exact list instance, and the date receiver later clears and
        // refills it in place so the adapter sees the change.
        weekDayList = UITools.getWeekDay(mContext);

        Bundle arg = getArguments();
        if (arg != null) {
            showId = arg.getInt("radio_tv_id");
            radioProgramId = arg.getString("radioProgramId");
            style = arg.getString("style");
            radioIcon = arg.getString("radio_logo");
        }

        // Listeners must exist before autoRefresh below, which fires the refresh listener that
        // makes the first request.
        initRefreshAndLoad(view.getContext());

        dayAdapter = new WeekRecyclerAdapter(weekDayList);
        listView.setAdapter(dayAdapter);
        showAdapter = new TvShowAdapter();
        mRecycler.setAdapter(showAdapter);

        // Starts the first load through the refresh listener: mPage is set to 1, then loadData
        // runs.
        mRefreshLayout.autoRefresh();

        // The parent must be of the type chosen here, or the cast throws ClassCastException. Only
        // the matching field is set, and the other stays null.
        if (!TextUtils.isEmpty(style)) {
            zjFragment = (RadioShowZjFragment) getParentFragment();
        } else {
            detailsFragment = (RadioDetailsNewFragment) getParentFragment();
        }

        setCliclListener();


    }

    /**
     * 刷新控件设置
     */
    private void initRefreshAndLoad(Context context) {
        // 设置刷新相关参数
        mRefreshLayout.setRefreshHeader(new ClassicsHeader(context));
        mRefreshLayout.setRefreshFooter(new ClassicsFooter(context));
        mRefreshLayout.setFooterHeight(80);
        // More pages load only when the user pulls the footer.
        mRefreshLayout.setEnableAutoLoadMore(false);
        mRefreshLayout.setEnableScrollContentWhenLoaded(true);
        mRefreshLayout.setDisableContentWhenRefresh(false);
        mRefreshLayout.setDisableContentWhenLoading(false);

        // A refresh always restarts at page 1 so the response replaces the current list.
        mRefreshLayout.setOnRefreshListener(refreshLayout -> {
            mPage = 1;
            loadData();
        });

        // Load-more reuses mPage, which already points at the page after the last one loaded.
        mRefreshLayout.setOnLoadMoreListener(refreshLayout -> loadData());
    }

    private void loadData() {

        // mPage, showId and startTime are read when this call is made, so they must be set before
        // it.
        Disposable disposable = Api.getInstance().service
                .radioProgramList(ServerConfig.getHeader(getContext()), mPage, showId, startTime)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(radioProgram -> {
                    // A null data object, a null list or an empty list all count as no results.
                    if (radioProgram.getData() != null && radioProgram.getData().getList() != null && !radioProgram.getData().getList().isEmpty()) {
                        linear_nothing.setVisibility(View.GONE);
                        linear_recycler.setVisibility(View.VISIBLE);
                        // Page 1 clears the previous list before adding. Later pages append to it.
                        if (mPage == 1) {
                            programDataList.clear();
                            mRefreshLayout.finishRefresh();
                        } else {
                            mRefreshLayout.finishLoadMore();
                        }

                        programDataList.addAll(radioProgram.getData().getList());

                        // The whole accumulated list is re-flagged on each page, not just the new
                        // items, against the current radioProgramId.
                        for (RadioProgram.DataBean.ListBean bean : programDataList) {
                            if ((radioProgramId).equals(String.valueOf(bean.getRadio_program_id()))) {
                                bean.setPlaying(true);
                            } else {
                                bean.setPlaying(false);
                            }
                        }
                        showAdapter.addRadioList(programDataList, 2, radioIcon);
                        // After page 1 loads, mPage becomes 2, so the next load-more requests page
                        // 2.
                        mPage += 1;
                    } else {
                        // An empty first page shows the empty view. An empty later page ends
                        // paging with the no-more-data footer and leaves mPage unchanged.
                        if (mPage == 1) {
                            mRefreshLayout.finishRefresh();
                            linear_nothing.setVisibility(View.VISIBLE);
                            linear_recycler.setVisibility(View.GONE);
                        } else {
                            mRefreshLayout.finishLoadMoreWithNoMoreData();
                        }
                    }
                }, throwable -> {
                    // On failure mPage is unchanged, so the next refresh or load-more retries the
                    // same page.
                    if (mPage == 1) {
                        mRefreshLayout.finishRefresh(false);
                    } else {
                        mRefreshLayout.finishLoadMore(false);
                    }
                    throwable.printStackTrace();
                });

        // Kept so onDestroy can dispose every pending request.
        disposables.add(disposable);
    }

    @Override
    public void onDetach() {
        // Undoes the registration made in onAttach.
        if (broadCast != null) {
            //移除时间广播监听
            mContext.unregisterReceiver(broadCast);
        }
        super.onDetach();
    }

    @Override
    public void onDestroy() {
        // Cancels pending loads with the fragment: its cached view is reused without loading again.
        disposables.clear();
        super.onDestroy();
    }


    /**
     * 切换电台并刷新节目单
     */
    public void changeID(int id, String radioProgramId) {
        // Requires detailsFragment, so it only works when no style argument was given, and it must
        // run after onViewCreated because it uses the views.
        showId = id;
        this.radioProgramId = radioProgramId;
        linear_recycler.setVisibility(View.VISIBLE);
        mPage = 1;
        radioIcon = detailsFragment.radioIcon;
        mRefreshLayout.autoRefresh();
    }

    private void setCliclListener() {
        //节目单界面切换播放
        showAdapter.setTrProgramCallBack(new TvRadioProgramCallBack() {
            @Override
            public void RadioItemClick(int id, String urlPath, String tvName, int showIds, int postion) {
                // An empty urlPath means the item has no replay. The parent's playStation is
                // called and the playing highlight is cleared.
                if (TextUtils.isEmpty(urlPath)) {
                    if (!TextUtils.isEmpty(style)) {
                        zjFragment.playStation();
                    } else {
                        detailsFragment.playStation();
                    }
                    updatePlayShow();
                } else {
                    if (!TextUtils.isEmpty(style)) {
                        zjFragment.updateProgramId(showIds);
                    } else {
                        detailsFragment.updateProgramId(showIds, tvName);
                    }
                    notifyRecycler(id, showIds + "");
                }

            }

            @Override
            public void ItemClick(int id, String tv_name, int postion, int tv_id, String tv_logo) {

            }
        });

        // Day taps are ignored while a refresh or load-more is running, since the state must be
        // None.
        dayAdapter.setOnItemClickListener(position -> {
            if (mRefreshLayout.getState() == RefreshState.None) {
                // start_time is the current year, a hyphen, then the tapped day's getDay value, so
                // the year always comes from today's date.
                startTime = dateFormat.format(new Date()) + "-" + weekDayList.get(position).getDay();
                mPage = 1;
                for (WeekDayBean bean : weekDayList) {
                    bean.setChecked(false);
                }
                weekDayList.get(position).setChecked(true);
                dayAdapter.notifyDataSetChanged();
                linear_recycler.setVisibility(View.VISIBLE);
                mRefreshLayout.autoRefresh();
            }

        });

    }

    /**
     * Builds one Music entry per loaded program, in list order, so index id points to the same
     * program in both lists. id must be a valid index into programDataList, or the final get
     * throws.
     */
    public void notifyRecycler(int id, String radioProgramid) {
        this.radioProgramId = radioProgramid;
        musicList.clear();
        // All playing flags are cleared here, and only the item at id is set again at the end.
        for (RadioProgram.DataBean.ListBean bean : programDataList) {
            bean.setPlaying(false);
            Music music = new Music();
            music.setThumbnail(radioIcon);
            music.setMusicId(String.valueOf(bean.getRadio_program_id()));
            music.setTitle(bean.getRadio_program_name());
            music.setSummary(bean.getRadio_program_name());
            music.setUrl(bean.getReplay_url());
            music.setRadioPlay(true);
            musicList.add(music);
        }

        //播放
        if (MusicPlayer.isInitialize()) {
            List<Music> lastMusicList = MusicPlayer.getInstance().getMusicList();
            // The player's list is replaced only when the length differs or some position holds a
            // different id. An identical list keeps the player's current state.
            if (lastMusicList.size() == musicList.size()) {
                for (int i = 0; i < lastMusicList.size(); i++) {
                    if (!(lastMusicList.get(i).getMusicId()).equals(musicList.get(i).getMusicId())) {
                        MusicPlayer.getInstance().setMusicList(musicList);
                        break;
                    }
                }
            } else {
                MusicPlayer.getInstance().setMusicList(musicList);
            }

            int playingIndex = MusicPlayer.getInstance().getPlayingIndex();
            // Tapping the item that is already playing pauses it. Any other case plays index id
            // and shows the floating view.
            if (playingIndex == id && MusicPlayer.getInstance().isPlaying()) {
                MusicPlayer.getInstance().pause();
            } else {
                MusicPlayer.getInstance().play(id);
                MusicPlayer.getInstance().showFloatingView(getActivity());
            }

        }

        // The item is flagged as playing even when the tap has just paused it.
        programDataList.get(id).setPlaying(true);
        showAdapter.notifyDataSetChanged();
    }

    /**
     * Returns the first index whose program id, as a string, equals programId, or -1 when none
     * matches or the list is empty.
     */
    public int getPlayIndex(String programId) {
        int index = -1;
        for (int i = 0; i < programDataList.size(); i++) {
            if ((String.valueOf(programDataList.get(i).getRadio_program_id())).equals(programId)) {
                index = i;
                break;
            }
        }
        return index;
    }


    public void updatePlayShow() {
        // Resets the adapter's play show id to 0, then clears the first playing flag it finds. The
        // adapter refreshes only if one was found.
        showAdapter.setPlayShowId(0);
        for (int i = 0; i < programDataList.size(); i++) {
            boolean playing = programDataList.get(i).isPlaying();
            if (playing) {
                programDataList.get(i).setPlaying(false);
                showAdapter.notifyDataSetChanged();
                break;
            }
        }
    }

    /**
     * On a date change, rebuilds the day strip in place and reloads page 1. startTime keeps its
     * earlier value, and the refresh state is not checked.
     */
    private BroadcastReceiver broadCast = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            if (Intent.ACTION_DATE_CHANGED.equals(intent.getAction())) {
                //注册一个系统时间更改的广播监听，跨天时，手动刷新
                weekDayList.clear();
                weekDayList.addAll(UITools.getWeekDay(mContext));
                dayAdapter.notifyDataSetChanged();
                linear_recycler.setVisibility(View.VISIBLE);
                mPage = 1;
                loadData();
            }
        }
    };


}
