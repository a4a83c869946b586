/*
 * Shows a live TV station screen made of three parts: a player sized to the window width, a
 * horizontal strip of stations, and, below the player, a chat web page, an embedded program list
 * or neither, depending on the selected station's flags. loadStation fetches the stations, marks
 * the first one checked and passes it to setVideoUrl to configure the player. Taps in the strip
 * change tvData and play that station directly. A bottom sheet, built once in showBottomSheet,
 * lists a day's programs page by page through loadShows, and picking a program replays through
 * updateShows. tvData, tvShowId and tvProgrameId hold the shared selection, and onDestroyView
 * cancels the network subscriptions kept in disposables, releases the players and unregisters from
 * EventBus.
 */
package com.ixnevex.tvlive2.ui;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.coordinatorlayout.widget.CoordinatorLayout;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;
import com.google.android.material.bottomsheet.BottomSheetBehavior;
import com.google.android.material.bottomsheet.BottomSheetDialog;
import com.scwang.smartrefresh.layout.SmartRefreshLayout;
import com.scwang.smartrefresh.layout.footer.ClassicsFooter;
import com.shuyu.gsyvideoplayer.GSYVideoADManager;
import com.shuyu.gsyvideoplayer.GSYVideoManager;
import com.shuyu.gsyvideoplayer.builder.GSYVideoOptionBuilder;
import com.shuyu.gsyvideoplayer.listener.GSYSampleCallBack;
import com.shuyu.gsyvideoplayer.player.PlayerFactory;
import com.shuyu.gsyvideoplayer.utils.CommonUtil;
import com.shuyu.gsyvideoplayer.utils.OrientationUtils;
import com.ixnevex.fc.musicplayer.MusicPlayer;
import com.ixnevex.tvlive2.Disposables;
import com.ixnevex.tvlive2.ServerConfig;
import com.ixnevex.tvlive2.TvRadioUtils;
import com.ixnevex.tvlive2.UITools;
import com.ixnevex.tvlive2.adapter.TvShowAdapter;
import com.ixnevex.tvlive2.adapter.TvShowHorizAdapter;
import com.ixnevex.tvlive2.adapter.WeekDayAdapter;
import com.ixnevex.tvlive2.data.TvProgramData;
import com.ixnevex.tvlive2.data.TvShowData;
import com.ixnevex.tvlive2.data.WeekDayBean;
import com.ixnevex.tvlive2.network.Api;
import com.ixnevex.tvlive2.view.callback.TvRadioProgramCallBack;
import com.ixnevex.tvlive2.view.video.TvPlayer;
import com.pelnelix.ventures.devkit.TmDevkit;
import com.pelnelix.ventures.devkit.network.TmOkClient;
import com.xw.tvlive2.R;

import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.Disposable;
import io.reactivex.schedulers.Schedulers;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

import tv.danmaku.ijk.media.exo2.Exo2PlayerManager;

public class TvShowDetailsFragment extends LazyFragment {
    private static final String TAG = TvShowDetailsFragment.class.getName();
    /**
     * Collects every Rx subscription made by loadStation and loadShows, so that onDestroyView can
     * cancel them all at once.
     */
    private Disposables disposables = new Disposables();
    /**
     * Backs the station strip; after loadStation or a strip tap exactly one entry is checked, and
     * playStation relies on that flag to find the current station.
     */
    private List<TvShowData.ListBean> tvShowList = new ArrayList<>();
    /**
     * False until the player's state listener fires; setVideoUrl starts playback itself only when
     * this is true, so the first load only configures the player while a listener-driven reload
     * also starts it.
     */
    private boolean isAFreshed = false;
    private TvShowHorizAdapter adapter;
    private GSYVideoOptionBuilder gsyVideoOptionBuilder;
    private ImageView mPlayerCover;
    private OrientationUtils mOrientationUtils;
    private FrameLayout frameTvShow, frameTvHeand;
    private TvProgramFragment commFragment;
    private TvPlayer tvPlayer;
    private TextView tvMenu, tvStationName;
    private ImageView imageStationIcon, ivShowList;
    /**
     * tvShowId is the current station, sent to loadShows and ShowListActivity; tvProgrameId is the
     * chosen program, where 0 means none and makes loadShows highlight by time instead.
     */
    private int tvShowId, tvProgrameId;
    private TvShowData.ListBean tvData;
    private View rootView;
    /**
     * True only when onCreateView inflated a new root view; a reused rootView keeps its wiring, so
     * onViewCreated returns early and loadLazyData may skip reloading.
     */
    private boolean needBuild;
    private Context mContext;
    //web 场景
    private LinearLayout mLinearWeb, mLinearShowName, linearNemu;
    private TextView mTvShow;
    private TvH5Fragment tvH5Fragment;
    private String stationType;

    //列表模式
    private WeekDayAdapter dayAdapter;
    private BottomSheetDialog sheetDialog;
    private List<WeekDayBean> weekDayList = new ArrayList<>();
    private List<TvProgramData.DataBean.ListBean> programDataList = new ArrayList<>();
    /**
     * Day filter sent to loadShows; stays empty until a day is tapped in the bottom sheet.
     */
    private String startTime = "";
    /**
     * Produces only the current year, to which the day tap appends "-" and the WeekDayBean day
     * value to form startTime.
     */
    private SimpleDateFormat dateFormat = new SimpleDateFormat("yyyy");
    /**
     * Next program page to request; reset to 1 whenever the sheet opens or a day is tapped, and
     * incremented only after a non-empty page arrives.
     */
    private int stationPage = 1;
    private SmartRefreshLayout mRefreshLayout;
    private RecyclerView mRecycler;
    private TvShowAdapter showAdapter;
    private LinearLayout linear_nothing, linear_recycler;

    @Override
    @Nullable
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // rootView outlives view recreation, so the layout is inflated only once per fragment
        // instance.
        needBuild = rootView == null;
        if (needBuild) {
            rootView = inflater.inflate(R.layout.tv_show_details_layout, container, false);
        }
        return rootView;
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        // A reused view already has its listeners, adapter and EventBus registration, so running
        // setup again would duplicate them.
        if (!needBuild) {
            return;
        }
        mContext = view.getContext();
        // The player engine and libraries are configured before any view below uses them.
        PlayerFactory.setPlayManager(Exo2PlayerManager.class);
        TmOkClient.debugEnable(true);
        TmDevkit.init(mContext);
        MusicPlayer.initialize(getActivity());
        // The guard prevents a second registration, which EventBus rejects with an exception.
        if (!EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().register(this);
        }
        tvPlayer = view.findViewById(R.id.tvPlayer);
        mRecycler = view.findViewById(R.id.recycler_station);
        LinearLayoutManager layoutManager = new LinearLayoutManager(mContext);
        layoutManager.setOrientation(LinearLayoutManager.HORIZONTAL);
        mRecycler.setLayoutManager(layoutManager);
        //获取电台类型参数
        Bundle bundle = getArguments();
        if (bundle != null) stationType = bundle.getString("station_type");
        //列表切换
        frameTvHeand = view.findViewById(R.id.frame_tv_heand);
        frameTvHeand.setOnClickListener(this);
        //显示节目单的控件
        frameTvShow = view.findViewById(R.id.frame_tv_show);
        mPlayerCover = new ImageView(view.getContext());
        mPlayerCover.setScaleType(ImageView.ScaleType.FIT_XY);
        gsyVideoOptionBuilder = new GSYVideoOptionBuilder();
        //设置播放器的高度
        int width = UITools.getWindowWidth(view.getContext());
        ViewGroup.LayoutParams layoutParams = tvPlayer.getLayoutParams();
        // Keeps roughly a 16:9 frame inside a 20dp horizontal margin, e.g. 1080px width with 20dp
        // = 60px gives (1080 - 60) / 1.77 = 576px.
        layoutParams.height = (int) ((width - UITools.dip2px(view.getContext(), 20f)) / 1.77);
        tvPlayer.setLayoutParams(layoutParams);
        tvPlayer.setActivity(getActivity());
        //旋转屏方法
        if (mOrientationUtils == null) {
            mOrientationUtils = new OrientationUtils(CommonUtil.scanForActivity(view.getContext()), tvPlayer);
            mOrientationUtils.setRotateWithSystem(false);
            mOrientationUtils.setEnable(false);
        }
        //web 场景
        mLinearWeb = view.findViewById(R.id.linear_web);
        mTvShow = view.findViewById(R.id.tv_show);
        ivShowList = view.findViewById(R.id.image_showList);
        mLinearShowName = view.findViewById(R.id.linear_show_name);
        tvStationName = view.findViewById(R.id.tv_station_name);
        imageStationIcon = view.findViewById(R.id.image_station_icon);
        tvMenu = view.findViewById(R.id.tv_menu);
        linearNemu = view.findViewById(R.id.linear_nemu);
        TvRadioUtils.getConfig(mContext, linearNemu);

        adapter = new TvShowHorizAdapter(mContext, stationType);
        mRecycler.setAdapter(adapter);
        setListener();
        //返回键的监听
        view.setFocusableInTouchMode(true);
        view.requestFocus();
        // In fullscreen, back leaves fullscreen and is consumed; otherwise returning false lets
        // the activity handle back as usual.
        view.setOnKeyListener((v, keyCode, event) -> {
            if (event.getAction() == KeyEvent.ACTION_DOWN && keyCode == KeyEvent.KEYCODE_BACK) {
                if (tvPlayer.getScreenState()) {
                    tvPlayer.onBackFullscreen();
                    return true;
                }
            }
            return false;
        });
    }

    //根据当前直播类型显示相应的页面
    private void showWebOrItemList() {
        // Needs tvData to be set. The chat fragment is loaded only when a live URL exists, but the
        // web container is shown whenever is_chat is 1, and the program-list case builds
        // TvProgramFragment once and afterwards only updates it with the new id.
        tvStationName.setText(tvData.getTv_name());
        Glide.with(mContext).load(tvData.getTv_logo()).into(imageStationIcon);
        if (tvData.getIs_chat() == 1 && !TextUtils.isEmpty(tvData.getLive_url())) {
            Bundle bundle1 = new Bundle();
            bundle1.putString("load_url", tvData.getLive_url());//聊天室
            tvH5Fragment = TvH5Fragment.newInstance(bundle1);
            FragmentManager fragmentManager = getChildFragmentManager();
            FragmentTransaction transaction = fragmentManager.beginTransaction();
            transaction.replace(R.id.frame_web, tvH5Fragment).commit();
        }

        if (tvData.getIs_chat() == 1 && tvData.getIs_program() == 1) {
            mLinearWeb.setVisibility(View.VISIBLE);
            mLinearShowName.setVisibility(View.VISIBLE);
            frameTvShow.setVisibility(View.GONE);
            mTvShow.setText("正在播放:" + tvData.getNow_tv_program_name());
        } else if (tvData.getIs_chat() == 1) {
            mLinearWeb.setVisibility(View.VISIBLE);
            mLinearShowName.setVisibility(View.GONE);
            frameTvShow.setVisibility(View.GONE);
        } else if (tvData.getIs_program() == 1) {
            // The child fragment is reused across station changes rather than replaced each time.
            if (commFragment == null) {
                commFragment = TvProgramFragment.newInstance(tvShowId);
                FragmentManager fragmentManager = getChildFragmentManager();
                FragmentTransaction transaction = fragmentManager.beginTransaction();
                transaction.replace(R.id.frame_tv_show, commFragment).commit();
            } else {
                commFragment.updatePlayShow();
                commFragment.changeID(tvShowId);
            }
            frameTvShow.setVisibility(View.VISIBLE);
            mLinearWeb.setVisibility(View.GONE);
        } else {
            frameTvShow.setVisibility(View.GONE);
            mLinearWeb.setVisibility(View.GONE);
        }
    }

    private void setListener() {
        ivShowList.setOnClickListener(v -> showBottomSheet());
        // Enables rotation before entering fullscreen so the orientation helper can turn the
        // screen to landscape.
        tvPlayer.getFullscreenButton().setOnClickListener(v -> {
            //直接横屏
            mOrientationUtils.setEnable(true);
            tvPlayer.startWindowFullscreen(getActivity(), false, true);
            tvPlayer.showBackIcon();
        });

        tvPlayer.setVideoAllCallBack(new GSYSampleCallBack() {
            @Override
            public void onQuitFullscreen(String url, Object... objects) {
                // Returns to portrait and turns rotation off again, restoring the state set up in
                // onViewCreated.
                mOrientationUtils.backToProtVideo();
                mOrientationUtils.setEnable(false);
                tvPlayer.showBackIcon();
                super.onQuitFullscreen(url, objects);
            }
        });
        // Sets isAFreshed before reloading, so that the first station returned is started
        // immediately by setVideoUrl.
        tvPlayer.setStateListener(() -> {
            isAFreshed = true;
            loadStation();
        });

        tvMenu.setOnClickListener(v -> {
            Intent showList = new Intent(getActivity(), ShowListActivity.class);
            showList.putExtra("show_type", "tv");
            showList.putExtra("show_id", tvShowId);
            getActivity().startActivity(showList);
        });

        adapter.setItemClick(position -> {
            // Taps switch the shared selection to the tapped station before the page is rebuilt
            // and playback starts.
            tvData = tvShowList.get(position);
            tvShowId = tvData.getTv_id();
            //电视台的点击，清除节目id，解决选中状态问题
            tvProgrameId = 0;
            showWebOrItemList();
            // A station with neither an m3u8 nor a plain URL only shows a toast and is not played,
            // but it is still marked checked below.
            if (TextUtils.isEmpty(tvData.getM3u8()) && TextUtils.isEmpty(tvData.getUrl())) {
                UITools.toastShowLong(mContext, "播放地址错误");
            } else {
                tvPlayer.setSeekBarShow(true);
                tvPlayer.setParams(tvData, false);
                //请求播放
                tvPlayer.playVideo();
            }
            // Keeps exactly one station checked, which is what playStation looks for.
            for (int i = 0; i < tvShowList.size(); i++) {
                if (i == position) {
                    tvShowList.get(i).setChecked(true);
                } else {
                    tvShowList.get(i).setChecked(false);
                }
            }
            adapter.notifyDataSetChanged();

        });

    }

    //得到电视直播台的列表
    private void loadStation() {
        // A null or empty list returns early and leaves the current stations and player untouched.
        Disposable disposable = Api.getInstance().service.getTvList(ServerConfig.getHeader(getContext()), 1, "", 2)
                .subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread())
                .subscribe(tvShowData -> {
                    if (tvShowData.data.list == null || tvShowData.data.list.isEmpty()) return;
                    tvShowList.clear();
                    // The first station becomes the selection and is marked checked before the
                    // list reaches the adapter.
                    tvShowId = tvShowData.data.list.get(0).getTv_id();
                    setVideoUrl(tvShowData.data.list.get(0));
                    tvShowData.data.list.get(0).setChecked(true);
                    tvShowList.addAll(tvShowData.data.list);
                    adapter.addTvList(tvShowList, 1);
                }, Throwable::printStackTrace);
        disposables.add(disposable);
    }

    //设置视频播放的地址
    private void setVideoUrl(TvShowData.ListBean listBean) {
        // setVideoUrl updates the page via showWebOrItemList before configuring the player with
        // the new station.
        tvData = listBean;
        showWebOrItemList();
        tvShowId = tvData.getTv_id();
        tvPlayer.setSeekBarShow(true);
        tvPlayer.setParams(tvData, false);
        // The cover view may still be attached from an earlier build, and a view with a parent
        // cannot be added again, so it is detached first.
        if (mPlayerCover.getParent() != null) {
            ViewGroup viewGroup = (ViewGroup) mPlayerCover.getParent();
            viewGroup.removeView(mPlayerCover);
        }
        // Prefers the m3u8 address and falls back to the plain URL; the cover image likewise
        // prefers the m3u8 image.
        String m3u8Url = TextUtils.isEmpty(tvData.getM3u8()) ? tvData.getUrl() : tvData.getM3u8();
        String realUrl = tvPlayer.getAddAccessKeyUrl(m3u8Url);
        String imgUrl = TextUtils.isEmpty(tvData.getM3u8_img()) ? tvData.getImg() : tvData.getM3u8_img();
        Glide.with(mPlayerCover).load(imgUrl).into(mPlayerCover);
        gsyVideoOptionBuilder
                .setThumbImageView(mPlayerCover)
                .setIsTouchWiget(false)
                .setIsTouchWigetFull(false)
                .setCacheWithPlay(false)
                .setPlayTag(TAG)
                .setShowFullAnimation(false)
                .setUrl(realUrl)
                .setDismissControlTime(3000)
                .build(tvPlayer);
        // Only listener-driven reloads start playing here; on the first load the player stays
        // configured but idle.
        if (isAFreshed) tvPlayer.startPlayLogic();
    }

    @Override
    public void onPause() {
        super.onPause();
        // Pauses the shared player only while ServerConfig reports that the TV player is playing.
        if (ServerConfig.tvPlayerIsPlaying) GSYVideoManager.onPause();
    }

    @Override
    public void onResume() {
        super.onResume();
        GSYVideoManager.onResume(false);
    }

    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
        // When the page becomes hidden, playback pauses; the null check skips this before the view
        // has been built.
        if (!isVisibleToUser && tvPlayer != null) GSYVideoManager.onPause();
    }

    @Override
    protected void loadLazyData() {
        // Reloads on a freshly built view, or on a reused view whose adapter holds no stations;
        // otherwise it keeps the stations already loaded.
        if (!needBuild && (adapter == null || adapter.getItemCount() > 0)) return;
        loadStation();
    }

    @Override
    public void onDestroyView() {
        // Subscriptions are cancelled first, so that late responses cannot touch views that are
        // being destroyed.
        disposables.clear();
        GSYVideoManager.releaseAllVideos();
        GSYVideoADManager.releaseAllVideos();
        EventBus.getDefault().unregister(this);
        super.onDestroyView();
    }

    /**
     * Plays url using the current tvData, so callers must have set tvData first; programId 0 means
     * the live station is playing and not a program.
     */
    public void updateShows(int showId, int programId, String url, boolean isShowSeekBar) {
        this.tvShowId = showId;
        this.tvProgrameId = programId;
        tvPlayer.setSeekBarShow(isShowSeekBar);
        tvPlayer.setParams(tvData, true);
        tvPlayer.playVideo(url);
    }

    /**
     * 播放选中的电视台
     */
    public void playStation(boolean isList) {
        for (int i = 0; i < tvShowList.size(); i++) {
            if (tvShowList.get(i).isChecked()) {
                tvData = tvShowList.get(i);
                if (TextUtils.isEmpty(tvData.getM3u8())
                        && TextUtils.isEmpty(tvData.getUrl())) {
                    UITools.toastShowLong(mContext, "播放地址错误");
                } else {
                    updateShows(tvData.getTv_id(), 0, tvData.getUrl(), true);
                    if (isList) {
                        showAdapter.setPlayShowId(0);
                        for (TvProgramData.DataBean.ListBean listBean : programDataList)
                            listBean.setPlaying(false);
                        showAdapter.notifyDataSetChanged();
                    } else {
                        commFragment.updatePlayShow();
                        commFragment.notifyRecycler(0, 0);
                    }
                }
                // Stops at the first checked entry.
                break;
            }
        }
    }

    //显示底部弹起的dialog
    public void showBottomSheet() {
        // The dialog and its views are built only on the first call; later calls skip to reloading
        // page 1.
        if (sheetDialog == null) {
            View view = View.inflate(mContext, R.layout.tvlive2_bottomsheet_layout, null);
            ListView listviewDay = view.findViewById(R.id.listview_day);
            RecyclerView recyclerView = view.findViewById(R.id.show_recycler);
            LinearLayoutManager layoutManager = new LinearLayoutManager(mContext);
            recyclerView.setLayoutManager(layoutManager);

            linear_nothing = view.findViewById(R.id.linear_nothing);
            linear_recycler = view.findViewById(R.id.linear_recycler);
            recyclerView.setNestedScrollingEnabled(false);
            mRefreshLayout = view.findViewById(R.id.refreshLayout);
            ClassicsFooter classicsFooter = new ClassicsFooter(mContext);
            mRefreshLayout.setRefreshFooter(classicsFooter);
            mRefreshLayout.setEnableRefresh(false);
            mRefreshLayout.setOnLoadMoreListener(refreshLayout -> loadShows());

            //星期日期
            weekDayList = UITools.getWeekDay(mContext);
            dayAdapter = new WeekDayAdapter(weekDayList);
            listviewDay.setAdapter(dayAdapter);
            showAdapter = new TvShowAdapter();
            recyclerView.setAdapter(showAdapter);
            sheetDialog = new BottomSheetDialog(mContext, R.style.tv_live_BottomSheetDialog);
            sheetDialog.setContentView(view);

            // The sheet container is the parent of the content view; both its peek height and its
            // fixed height are 500dp, so the sheet opens at 500dp and is pinned to the top.
            View parent = (View) view.getParent();
            BottomSheetBehavior behavior = BottomSheetBehavior.from(parent);
            view.measure(0, 0);
            behavior.setPeekHeight(UITools.dip2px(mContext, 500));
            behavior.setState(BottomSheetBehavior.STATE_COLLAPSED);
            CoordinatorLayout.LayoutParams params = (CoordinatorLayout.LayoutParams) parent.getLayoutParams();
            params.gravity = Gravity.TOP | Gravity.CENTER_HORIZONTAL;
            params.height = UITools.dip2px(mContext, 500);
            parent.setLayoutParams(params);
            sheetDialog.setCanceledOnTouchOutside(true);

            listviewDay.setOnItemClickListener((parent1, view1, position, id) -> {
                // A day tap rebuilds startTime, checks only that day and restarts paging, so the
                // new day's programs replace the old list.
                startTime = dateFormat.format(new Date()) + "-" + weekDayList.get(position).getDay();
                for (WeekDayBean weekDayBean : weekDayList) weekDayBean.setChecked(false);
                weekDayList.get(position).setChecked(true);
                dayAdapter.notifyDataSetChanged();
                stationPage = 1;
                loadShows();
            });

            showAdapter.setTrProgramCallBack(new TvRadioProgramCallBack() {
                @Override
                public void RadioItemClick(int position, String radioItem, String cachePath, int tvId, int tvProgramId) {
                }

                @Override
                public void ItemClick(int position, String playUrl, int programId, int tvId, String programName) {
                    // Picking an entry without a play URL returns to the live station; otherwise
                    // the program plays and becomes the only highlighted entry.
                    if (TextUtils.isEmpty(playUrl)) {
                        playStation(true);
                    } else {
                        updateShows(tvId, programId, playUrl, false);
                        if (mLinearShowName.getVisibility() == View.VISIBLE)
                            mTvShow.setText("正在播放:" + programName);
                        for (TvProgramData.DataBean.ListBean listBean : programDataList)
                            listBean.setPlaying(false);
                        programDataList.get(position).setPlaying(true);
                        showAdapter.notifyDataSetChanged();
                    }
                }
            });
        }
        // Every opening reloads from page 1 with the current tvShowId and startTime.
        stationPage = 1;
        loadShows();
        sheetDialog.show();
    }


    //请求节目单列表
    private void loadShows() {
        Disposable d1 = Api.getInstance().service.tvProgramList(ServerConfig.getHeader(getContext()), stationPage, tvShowId, startTime).subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread()).subscribe(tvProgramData -> {
            // An empty page ends the footer's loading state; on page 1 it also shows the empty
            // view, and stationPage is not advanced.
            if (tvProgramData.getData() == null || tvProgramData.getData().getList() == null || tvProgramData.getData().getList().isEmpty()) {
                mRefreshLayout.finishLoadMore();
                if (stationPage == 1) {
                    linear_nothing.setVisibility(View.VISIBLE);
                    linear_recycler.setVisibility(View.GONE);
                }
                return;
            }
            linear_nothing.setVisibility(View.GONE);
            linear_recycler.setVisibility(View.VISIBLE);
            // Page 1 replaces the list and later pages append to it; only later pages have a
            // footer load to finish.
            if (stationPage == 1) programDataList.clear();
            else mRefreshLayout.finishLoadMore();
            programDataList.addAll(tvProgramData.getData().getList());
            // With a chosen program, only the entry with its id is highlighted; otherwise each
            // entry is checked by UITools.isPlayingState against the next entry's start (null for
            // the last), e.g. with 3 entries, 0 is compared with 1, 1 with 2 and 2 with null, and
            // a result of 1 highlights it.
            for (int i = 0; i < programDataList.size(); i++) {
                if (tvProgrameId > 0) {
                    //表示已经选择节目，高亮显示选中节目，并更新状态
                    if (tvProgrameId == programDataList.get(i).getTv_program_id()) {
                        programDataList.get(i).setPlaying(true);
                    } else {
                        programDataList.get(i).setPlaying(false);
                    }
                } else {
                    int state;
                    if (i == programDataList.size() - 1) {
                        state = UITools.isPlayingState(programDataList.get(i).getStart_time(), null);
                    } else {
                        state = UITools.isPlayingState(programDataList.get(i).getStart_time(), programDataList.get(i + 1).getStart_time());
                    }
                    if (state == 1) {
                        programDataList.get(i).setPlaying(true);
                    } else {
                        programDataList.get(i).setPlaying(false);
                    }
                }
            }
            // The whole accumulated list is passed each time, not just the new page.
            showAdapter.addList(programDataList, 1);
            stationPage++;
        }, throwable -> {
            // On error the empty view replaces the list whatever the page, and the footer is
            // stopped only past page 1.
            throwable.printStackTrace();
            linear_nothing.setVisibility(View.VISIBLE);
            linear_recycler.setVisibility(View.GONE);
            if (stationPage > 1) mRefreshLayout.finishLoadMore();
        });
        disposables.add(d1);
    }

    /**
     * Delivered on the main thread; only the "stop_tv_original" message pauses playback, and any
     * other string is ignored.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void pauseVideo(String msg) {
        if (!TextUtils.isEmpty(msg) && "stop_tv_original".equals(msg)) {
            GSYVideoManager.onPause();
        }
    }

}
