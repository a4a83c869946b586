/*
 * Shows the details of one radio station and keeps a shared `MusicPlayer` in step with it.
 * `loadData` fetches pages of stations, and the first station of page 1 becomes the current
 * `radioData`. From that station, `setHeadView` fills the header, `showWebOrItemList` picks the
 * web or program panel, and the horizontal adapter lists the stations. Play and item clicks build
 * a one-entry playlist for the station. The bottom sheet loads a paged, per-day program list whose
 * replay URLs can become the playlist instead. The fragment registers as a player listener in
 * `setListener` and unregisters in `onDetach`; `nowMusicPlayingId` and `nowProgramId` tell
 * callbacks whether the playing entry belongs to this screen.
 */
package com.ixnevex.tvlive2.ui;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.Gravity;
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
import androidx.cardview.widget.CardView;
import androidx.coordinatorlayout.widget.CoordinatorLayout;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;
import com.google.android.material.bottomsheet.BottomSheetBehavior;
import com.google.android.material.bottomsheet.BottomSheetDialog;
import com.scwang.smartrefresh.layout.SmartRefreshLayout;
import com.scwang.smartrefresh.layout.footer.ClassicsFooter;
import com.ixnevex.fc.musicplayer.BaseMusicPlayer;
import com.ixnevex.fc.musicplayer.MusicPlayer;
import com.ixnevex.fc.musicplayer.bean.Music;
import com.ixnevex.tmkit.dev.track2.AutoTrackerAgent;
import com.ixnevex.tvlive2.Disposables;
import com.ixnevex.tvlive2.ServerConfig;
import com.ixnevex.tvlive2.TvRadioUtils;
import com.ixnevex.tvlive2.UITools;
import com.ixnevex.tvlive2.adapter.TvShowAdapter;
import com.ixnevex.tvlive2.adapter.TvShowHorizAdapter;
import com.ixnevex.tvlive2.adapter.WeekDayAdapter;
import com.ixnevex.tvlive2.data.RadioProgram;
import com.ixnevex.tvlive2.data.RadioTvData;
import com.ixnevex.tvlive2.data.WeekDayBean;
import com.ixnevex.tvlive2.network.Api;
import com.ixnevex.tvlive2.view.AlbumCoverView;
import com.ixnevex.tvlive2.view.callback.TvRadioProgramCallBack;
import com.pelnelix.ventures.share.bean.TMLinkShare;
import com.xw.tvlive2.R;

import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.Disposable;
import io.reactivex.schedulers.Schedulers;

import java.lang.reflect.Method;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Locale;

/**
 * Implements five player callback interfaces so the play icon and cover animation follow the
 * player, whoever started playback.
 */
public class RadioDetailsNewFragment extends LazyFragment implements BaseMusicPlayer.OnBufferingListener,
        BaseMusicPlayer.OnMusicChangeListener, BaseMusicPlayer.OnMusicClickListener,
        BaseMusicPlayer.OnProgressListener, BaseMusicPlayer.OnStatusChangeListener {

    private ImageView imageShare, imagePlayRadio, image_radio, imageShowList;
    private AlbumCoverView albumCover;
    private ImageView imageState;
    private TextView tvRadioTitle, tvStationName, tvMenu, tvRadioShow;
    private RecyclerView mRecyclerStation;
    private FrameLayout frameRadioShow;
    private ImageView radioStationIcon;
    private LinearLayout linearNemu, linear_nothing;
    //html
    private LinearLayout linearWeb, linearRadioName, linear_recycler;
    private RadioProgramFragment commFragment;
    private TvH5Fragment tvH5Fragment;
    //---------------------------
    private TvShowHorizAdapter tvShowAdapter;
    private TvShowAdapter showAdapter;
    private BottomSheetDialog sheetDialog;
    /**
     * Current station. It is set from page 1 of `loadData`, a station click or `playStation`, and
     * read by the share, play, menu and playlist code.
     */
    private RadioTvData.ListBean radioData;
    /**
     * Last play state seen for this fragment's content. It drives `setAnimationState`.
     */
    private boolean radioIsPlaying = false;
    private Disposables disposables = new Disposables();
    /**
     * Logo URL of the current station, reused as the thumbnail of every `Music` entry and passed
     * to the program adapter.
     */
    public String radioIcon = "";
    /**
     * Kept across view recreation, so the layout is inflated and wired only once.
     */
    private View rootView;
    /**
     * True only when `onCreateView` had to inflate, which makes `onViewCreated` and `loadLazyData`
     * do their setup.
     */
    private boolean needBuild;
    /**
     * `mPage` is the next station page to request; it starts at 1 and rises after each non-empty
     * response. `index` is never assigned here, so `play(index)` plays entry 0, the single entry
     * `addToMusicList` builds.
     */
    private int mPage = 1, index;
    private Context mContext;
    private List<RadioTvData.ListBean> radioList = new ArrayList<>();
    private List<Music> musicList = new ArrayList<>();
    private List<WeekDayBean> weekDayList = new ArrayList<>();
    private WeekDayAdapter dayAdapter;
    /**
     * Station id sent with every program-list request in `loadShows`.
     */
    private int radioStationId;
    /**
     * `nowMusicPlayingId` has the form "radio_<id>", the same id `addToMusicList` gives the
     * station's `Music`, so the two can be compared with the player's current id.
     */
    private String nowMusicPlayingId, stationType;
    //---------------------
    private SmartRefreshLayout mRefreshLayout;
    /**
     * Programs accumulated across pages of the bottom sheet. It is cleared when page 1 is
     * requested.
     */
    private List<RadioProgram.DataBean.ListBean> programDataList = new ArrayList<>();
    /**
     * Empty until a day is picked in the sheet; after that it holds the current year, a hyphen and
     * that day's string. Reopening the sheet keeps the last value.
     */
    private String startTime = "";
    /**
     * Formats only the year part of `startTime`.
     */
    private SimpleDateFormat dateFormat = new SimpleDateFormat("yyyy", Locale.CHINESE);
    /**
     * `stationPage` is the next program page. `nowProgramId` is the id of a replayed program,
     * reset to 0 whenever the live station is chosen.
     */
    private int stationPage = 1, nowProgramId = 0;


    /**
     * Fetches stations on a first build, or when the adapter is still empty, for example after an
     * earlier failed load.
     */
    @Override
    protected void loadLazyData() {
        if (needBuild || (tvShowAdapter != null && tvShowAdapter.getItemCount() <= 0)) {
            loadData();
        }
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // Any later call returns the cached view, and `onViewCreated` then returns early without
        // rewiring anything.
        needBuild = (rootView == null);
        if (needBuild) {
            rootView = inflater.inflate(R.layout.tv_live2_radio_detail_layout, container, false);
        }
        return rootView;
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        if (!needBuild) return;
        mContext = view.getContext();
        // The player must be initialized before `setListener` calls `getInstance()` to register
        // listeners.
        MusicPlayer.initialize(getActivity());
        image_radio = view.findViewById(R.id.image_radio);
        albumCover = view.findViewById(R.id.albumCover);
        imageState = view.findViewById(R.id.image_state);
        imagePlayRadio = view.findViewById(R.id.image_play_radio);
        imageShare = view.findViewById(R.id.image_share);
        tvRadioTitle = view.findViewById(R.id.tv_radio_title);
        mRecyclerStation = view.findViewById(R.id.recycler_radio_st);
        frameRadioShow = view.findViewById(R.id.frame_radio_show);
        linearWeb = view.findViewById(R.id.linear_web);
        tvRadioShow = view.findViewById(R.id.tv_radio_show);
        imageShowList = view.findViewById(R.id.image_showList);
        linearRadioName = view.findViewById(R.id.linear_radio_name);
        CardView cardView = view.findViewById(R.id.cardView);

        tvStationName = view.findViewById(R.id.tv_station_name);
        radioStationIcon = view.findViewById(R.id.image_station_icon);
        tvMenu = view.findViewById(R.id.tv_menu);
        linearNemu = view.findViewById(R.id.linear_nemu);
        TvRadioUtils.getConfig(mContext, linearNemu);

        Bundle bundle = getArguments();
        if (null != bundle) {
            stationType = bundle.getString("station_type");
        }
        // Starts in the paused pose: the state image is rotated -90 and the album cover is paused.
        setAnimationState(radioIsPlaying);
        LinearLayoutManager manager = new LinearLayoutManager(mContext);
        manager.setOrientation(LinearLayoutManager.HORIZONTAL);
        mRecyclerStation.setLayoutManager(manager);
        //设置卡片比例
        ViewGroup.LayoutParams layoutParams = cardView.getLayoutParams();
        int windowWidth = UITools.getWindowWidth(view.getContext());
        int margin = UITools.dip2px(view.getContext(), (float) 20.0);
        // Sets the card to roughly a 16:9 ratio of the width less a 20dp margin. For example, 1080
        // px width with a 60 px margin gives (1080 - 60) / 1.77 = 576 px height after truncation.
        int height = (int) ((windowWidth - margin) / 1.77);
        layoutParams.height = height;
        cardView.setLayoutParams(layoutParams);
        // Built after `stationType` is read from the arguments, and before `setListener`, which
        // attaches the item click to it.
        tvShowAdapter = new TvShowHorizAdapter(mContext, stationType);
        mRecyclerStation.setAdapter(tvShowAdapter);
        setListener();
    }

    /**
     * Requests station page `mPage` on an IO thread and handles the result on the main thread. The
     * disposable is kept in `disposables`.
     */
    private void loadData() {
        Disposable disposable = Api.getInstance().service.radioList(ServerConfig.getHeader(getContext()),
                mPage, "", 2)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(radioTvData -> {
                    // A null body or an empty list only shows a toast; `mPage` is not advanced, so
                    // the next call retries the same page.
                    if (radioTvData != null && null != radioTvData.data && !radioTvData.data.list.isEmpty()) {
                        // Page 1 replaces the list and makes its first station current, which also
                        // sets the ids used by playback matching and `loadShows`.
                        if (mPage == 1) {
                            radioList.clear();
                            radioData = radioTvData.data.list.get(0);
                            showWebOrItemList();
                        }
                        setHeadView();
                        radioList.addAll(radioTvData.data.list);
                        // Item 0 is marked checked after each page; `playStation` plays whichever
                        // items are checked.
                        radioList.get(0).setChecked(true);
                        tvShowAdapter.addRadioList(radioList, 2);
                        mPage++;
                    } else {
                        UITools.toastShowLong(mContext, "暂无数据");
                    }
                }, Throwable::printStackTrace);
        disposables.add(disposable);
    }

    @Override
    public void onClick(View v) {
        AutoTrackerAgent.onViewClick(v);
        int id = v.getId();
        if (id == R.id.image_share) {
            if (radioData == null) return;
            TMLinkShare share = new TMLinkShare();
            share.setTitle(radioData.getRadio_name());
            // The share text falls back to the station name when no current program name is
            // present.
            share.setDescription(TextUtils.isEmpty(radioData.getNow_radio_program_name()) ?
                    radioData.getRadio_name() : radioData.getNow_radio_program_name());
            share.setUrl(radioData.getShare_url());
            share.setThumb(radioData.getRadio_pic());
            UITools.share(mContext, share, null);
        } else if (id == R.id.image_play_radio) {
            // Ignores taps until the first page of stations has loaded.
            if (radioData == null) return;
            playListener();
        } else if (id == R.id.image_showList) {
            showPopupWindow();
        }
    }

    /**
     * Toggles playback for the current station. If the player is playing something else, its id
     * matches neither "radio_<id>" nor `nowProgramId`, so the station replaces the playlist and
     * starts. If the match succeeds, e.g. "radio_12" while station 12 is current, it pauses. When
     * nothing is playing, it starts only if `requestNotification()` returns false, and otherwise
     * shows a toast instead.
     */
    private void playListener() {
        if (MusicPlayer.getInstance().isPlaying()) {
            String id = getPlayerPlayingId();
            // With `nowProgramId` at 0 the second comparison is against "0".
            if (!TextUtils.equals(id, nowMusicPlayingId) && !TextUtils.equals(id, String.valueOf(nowProgramId))) {
                addToMusicList();
                MusicPlayer.getInstance().play(index);
            } else {
                MusicPlayer.getInstance().pause();
            }
        } else {
            addToMusicList();
            if (!MusicPlayer.getInstance().requestNotification()) {
                MusicPlayer.getInstance().play(index);
                MusicPlayer.getInstance().showFloatingView(getActivity());
            } else {
                UITools.toastShowLong(mContext, "请开启允许通知权限");
            }
        }
    }

    /**
     * Registers for the same five player callbacks that `onDetach` removes.
     */
    private void setListener() {
        imageShare.setOnClickListener(this);
        imagePlayRadio.setOnClickListener(this);
        imageShowList.setOnClickListener(this);
        MusicPlayer.getInstance().registerBuffingListener(this);
        MusicPlayer.getInstance().registerMusicChangeListener(this);
        MusicPlayer.getInstance().registerMusicClickListener(this);
        MusicPlayer.getInstance().registerProgressListener(this);
        MusicPlayer.getInstance().registerStatusChangeListener(this);
        // Opens the show list for the current station, passing type "radio" and the station id.
        tvMenu.setOnClickListener(v -> {
            AutoTrackerAgent.onViewClick(v);
            if (radioData == null) return;
            Intent intent = new Intent(getActivity(), ShowListActivity.class);
            intent.putExtra("show_type", "radio");
            intent.putExtra("show_id", radioData.getRadio_id());
            getActivity().startActivity(intent);
        });

        // Selecting a station updates its background and panels before the URL check. With no
        // `radio_url` and no `url` it only toasts, leaving the checked marks and title unchanged.
        tvShowAdapter.setItemClick(position -> {
            radioData = radioList.get(position);
            if (null != radioData) {
                Glide.with(getActivity()).load(radioData.getRadio_pic()).into(image_radio);
                showWebOrItemList();
                if (TextUtils.isEmpty(radioData.getRadio_url()) && TextUtils.isEmpty(radioData.getUrl())) {
                    UITools.toastShowLong(mContext, "音频播放地址错误");
                } else {
                    tvRadioTitle.setText(radioData.getRadio_name());
                    radioIcon = radioData.getRadio_logo();
                    Glide.with(mContext).load(radioIcon).into(albumCover);
                    // Clears any replayed program so status matching falls back to the station id.
                    nowProgramId = 0;
                    // Exactly one station, the clicked one, stays checked; `playStation` relies on
                    // this.
                    for (int i = 0; i < radioList.size(); i++) {
                        if (i == position) {
                            radioList.get(i).setChecked(true);
                        } else {
                            radioList.get(i).setChecked(false);
                        }
                    }
                    tvShowAdapter.notifyDataSetChanged();
                    playListener();
                }
            }
        });
    }

    /**
     * Replaces `musicList` with one entry for `radioData`, whose id "radio_<id>" equals
     * `nowMusicPlayingId`. Title and summary prefer the current program name, and the URL prefers
     * `radio_url` over `url`. The list reaches the player only if it is initialized. Callers must
     * ensure `radioData` is non-null.
     */
    private void addToMusicList() {
        musicList.clear();
        Music music = new Music();
        music.setThumbnail(radioIcon);
        music.setMusicId("radio_" + radioData.getRadio_id());
        music.setTitle(!TextUtils.isEmpty(radioData.getNow_radio_program_name()) ? radioData.getNow_radio_program_name() : radioData.getRadio_name());
        music.setSummary(!TextUtils.isEmpty(radioData.getNow_radio_program_name()) ? radioData.getNow_radio_program_name() : radioData.getRadio_name());
        music.setUrl(!TextUtils.isEmpty(radioData.getRadio_url()) ? radioData.getRadio_url() : radioData.getUrl());
        music.setRadioPlay(true);
        musicList.add(music);
        if (MusicPlayer.isInitialize()) {
            MusicPlayer.getInstance().setMusicList(musicList);
            MusicPlayer.getInstance().updateFloatingView(getActivity(), 0);
        }
    }

    /**
     * Copies the station's name, logo and ids into the fields used by `loadShows` and the status
     * checks, then picks a panel from `is_chat` and `is_program`.
     */
    private void showWebOrItemList() {
        tvStationName.setText(radioData.getRadio_name());
        Glide.with(getContext()).load(radioData.getRadio_logo()).into(radioStationIcon);
        radioStationId = radioData.getRadio_id();
        nowMusicPlayingId = "radio_" + radioData.getRadio_id();
        // A chat station with a live URL gets a fresh web fragment in `frame_web`, replacing any
        // previous one.
        if (radioData.getIs_chat() == 1 && !TextUtils.isEmpty(radioData.getLive_url())) {
            Bundle bundle = new Bundle();
            bundle.putString("load_url", radioData.getLive_url());
            tvH5Fragment = TvH5Fragment.newInstance(bundle);
            getChildFragmentManager().beginTransaction().replace(R.id.frame_web, tvH5Fragment).commit();
        }

        // Chat plus program shows the web area and the "now playing" row. Chat only hides that
        // row. These are the only branches that change the row, which `updateProgramId` and the
        // sheet check before writing to it.
        if (radioData.getIs_chat() == 1 && radioData.getIs_program() == 1) {
            linearWeb.setVisibility(View.VISIBLE);
            linearRadioName.setVisibility(View.VISIBLE);
            frameRadioShow.setVisibility(View.GONE);
            tvRadioShow.setText("正在播放:" + radioData.getNow_radio_program_name());
        } else if (radioData.getIs_chat() == 1) {
            linearWeb.setVisibility(View.VISIBLE);
            linearRadioName.setVisibility(View.GONE);
            frameRadioShow.setVisibility(View.GONE);
        } else if (radioData.getIs_program() == 1) {
            // The program fragment is created once. Later stations reuse it through
            // `updatePlayShow` and `changeID`.
            if (null == commFragment) {
                commFragment = RadioProgramFragment.newInstance(radioData.getRadio_id(),
                        radioData.getNow_radio_program_name() + radioData.getRadio_id());
                getChildFragmentManager().beginTransaction().replace(R.id.frame_radio_show, commFragment).commit();
            } else {
                commFragment.updatePlayShow();
                commFragment.changeID(radioData.getRadio_id(),
                        radioData.getNow_radio_program_name() + radioData.getRadio_id());
            }
            frameRadioShow.setVisibility(View.VISIBLE);
            linearWeb.setVisibility(View.GONE);
        } else {
            frameRadioShow.setVisibility(View.GONE);
            linearWeb.setVisibility(View.GONE);
        }
    }

    /**
     * Fills the header from `radioData` and falls back to a bundled background when there is no
     * picture. The play icon is switched to stop only when the running player's entry is this
     * station's "radio_<id>"; otherwise the icon is left as it is.
     */
    private void setHeadView() {
        radioIcon = radioData.getRadio_logo();
        Glide.with(mContext).load(radioIcon).into(albumCover);
        tvShowAdapter.addRadioList(radioList, 2);
        tvRadioTitle.setText(radioData.getRadio_name());
        if (!TextUtils.isEmpty(radioData.getRadio_pic())) {
            Glide.with(mContext).load(radioData.getRadio_pic()).into(image_radio);
        } else {
            image_radio.setImageResource(R.mipmap.tv_live2_radio_background);
        }
        if (MusicPlayer.isInitialize() && MusicPlayer.getInstance().isPlaying()) {
            if (TextUtils.equals(getPlayerPlayingId(), "radio_" + radioData.getRadio_id())) {
                imagePlayRadio.setImageResource(R.mipmap.tv_live2_stop);
                this.radioIsPlaying = true;
                setAnimationState(this.radioIsPlaying);
            }
        }
    }

    /**
     * Replays the checked station from the list. It is called from the program sheet when the live
     * item, which has an empty URL, is tapped. Every checked item is processed in turn, so only a
     * single checked item gives one playback.
     */
    public void playStation() {
        for (int i = 0; i < radioList.size(); i++) {
            if (radioList.get(i).isChecked()) {
                radioData = radioList.get(i);
                Glide.with(getActivity()).load(radioData.getRadio_pic()).into(image_radio);
                if (TextUtils.isEmpty(radioData.getRadio_url()) && TextUtils.isEmpty(radioData.getUrl())) {
                    UITools.toastShowLong(mContext, "音频播放地址错误");
                } else {
                    tvRadioTitle.setText(radioData.getRadio_name());
                    radioIcon = radioData.getRadio_logo();
                    Glide.with(mContext).load(radioIcon).into(albumCover);
                    // Resets the program id so the live stream, not a replay, is treated as this
                    // fragment's content.
                    nowProgramId = 0;
                    playListener();
                }
            }
        }
    }

    /**
     * Lets other code record which program is playing so `onStatusChange` and `playListener`
     * recognize it. The label changes only while the "now playing" row is shown.
     */
    public void updateProgramId(int id, String name) {
        this.nowProgramId = id;
        if (linearRadioName.getVisibility() == View.VISIBLE) {
            tvRadioShow.setText("正在播放:" + name);
        }
    }


    /**
     * Pivot and rotation are set inside `post()` so `getWidth()` returns the laid-out width. The
     * image swings about its top-right corner: 0 when playing, -90 when paused. The cover starts
     * when its status is 3, resumes when it is 2, and does nothing in other states.
     */
    private void setAnimationState(boolean isPlay) {
        if (isPlay) {
            imageState.post(() -> {
                imageState.setPivotX(imageState.getWidth());
                imageState.setPivotY(0);
                imageState.setRotation(0);
            });
            if (albumCover.getStatus() == 3) {
                albumCover.start();
            } else if (albumCover.getStatus() == 2) {
                albumCover.resume();
            }
        } else {
            imageState.post(() -> {
                imageState.setPivotX(imageState.getWidth());
                imageState.setPivotY(0);
                imageState.setRotation(-90);
            });
            albumCover.pause();
        }
    }

    /*
     *
     *
     *        --------显示开播时间---------
     **/

    public void showPopupWindow() {
        // The sheet and its adapters are built on the first call only. Every call then restarts
        // paging from page 1 and shows the sheet.
        if (null == sheetDialog) {
            final View view = View.inflate(mContext, R.layout.tvlive2_bottomsheet_layout, null);
            ListView listViewDay = view.findViewById(R.id.listview_day);
            final RecyclerView showRecycler = view.findViewById(R.id.show_recycler);
            showRecycler.setLayoutManager(new LinearLayoutManager(mContext));
            linear_nothing = view.findViewById(R.id.linear_nothing);
            linear_recycler = view.findViewById(R.id.linear_recycler);
            mRefreshLayout = view.findViewById(R.id.refreshLayout);
            showRecycler.setNestedScrollingEnabled(false);
            mRefreshLayout.setRefreshFooter(new ClassicsFooter(mContext));
            mRefreshLayout.setEnableRefresh(false);
            // Pull-to-refresh is off; reaching the bottom requests the next `stationPage`.
            mRefreshLayout.setOnLoadMoreListener(refreshLayout -> loadShows());
            weekDayList = UITools.getWeekDay(mContext);
            dayAdapter = new WeekDayAdapter(weekDayList);
            listViewDay.setAdapter(dayAdapter);
            showAdapter = new TvShowAdapter();
            showRecycler.setAdapter(showAdapter);
            sheetDialog = new BottomSheetDialog(mContext, R.style.tv_live_BottomSheetDialog);
            sheetDialog.setContentView(view);
            View parent = (View) view.getParent();
            final BottomSheetBehavior behavior = BottomSheetBehavior.from(parent);
            view.measure(0, 0);
            // Peek height and sheet height are both 500dp, so the collapsed state shows the whole
            // sheet, anchored to the top centre.
            behavior.setPeekHeight(UITools.dip2px(mContext, 500));
            behavior.setState(BottomSheetBehavior.STATE_COLLAPSED);
            CoordinatorLayout.LayoutParams params = (CoordinatorLayout.LayoutParams) parent.getLayoutParams();
            params.gravity = Gravity.TOP | Gravity.CENTER_HORIZONTAL;
            params.height = UITools.dip2px(mContext, 500);
            parent.setLayoutParams(params);
            sheetDialog.setCanceledOnTouchOutside(true);

            // Picking a day builds `startTime`, leaves only that day checked, and reloads programs
            // from page 1.
            listViewDay.setOnItemClickListener((parent1, view1, position, id) -> {
                startTime = dateFormat.format(new Date()) + "-" + weekDayList.get(position).getDay();
                for (WeekDayBean bean : weekDayList) {
                    bean.setChecked(false);
                }
                weekDayList.get(position).setChecked(true);
                dayAdapter.notifyDataSetChanged();
                stationPage = 1;
                programDataList.clear();
                loadShows();
            });

            // A tap on a program with an empty URL goes back to the live station: it plays the
            // checked station and clears the first playing mark it finds.
            showAdapter.setTrProgramCallBack(new TvRadioProgramCallBack() {
                @Override
                public void RadioItemClick(int position, String url, String name, int showId, int day) {
                    if (TextUtils.isEmpty(url)) {
                        playStation();
                        showAdapter.setPlayShowId(0);
                        for (int i = 0; i < programDataList.size(); i++) {
                            if (programDataList.get(i).isPlaying()) {
                                programDataList.get(i).setPlaying(false);
                                showAdapter.notifyDataSetChanged();
                                break;
                            }
                        }
                        return;
                    }
                    if (linearRadioName.getVisibility() == View.VISIBLE) {
                        tvRadioShow.setText("正在播放:" + name);
                    }
                    // Builds a playlist of every loaded program's replay URL and marks only the
                    // tapped one as playing, so `position` indexes the new list.
                    List<Music> list = new ArrayList<>();
                    for (int i = 0; i < programDataList.size(); i++) {
                        RadioProgram.DataBean.ListBean dataBean = programDataList.get(i);
                        if (i == position) {
                            dataBean.setPlaying(true);
                        } else {
                            dataBean.setPlaying(false);
                        }
                        Music music = new Music();
                        music.setThumbnail(radioIcon);
                        // The program id as a string is what `onStatusChange` compares with
                        // `nowProgramId` and what `loadShows` parses back to an int.
                        music.setMusicId(String.valueOf(dataBean.getRadio_program_id()));
                        music.setTitle(dataBean.getRadio_program_name());
                        music.setSummary(dataBean.getRadio_program_name());
                        music.setUrl(dataBean.getReplay_url());
                        music.setRadioPlay(true);
                        list.add(music);
                    }
                    List<Music> musicList = MusicPlayer.getInstance().getMusicList();
                    // The player's list is replaced and playback starts only when that list does
                    // not already `containsAll` the new entries. Otherwise the player is left as
                    // it is, while `nowProgramId` and the marks still update.
                    if (MusicPlayer.isInitialize() && !musicList.containsAll(list)) {
                        MusicPlayer.getInstance().setMusicList(list);
                        MusicPlayer.getInstance().play(position);
                        MusicPlayer.getInstance().showFloatingView(getActivity());
                    }
                    nowProgramId = showId;
                    showAdapter.notifyDataSetChanged();
                }

                @Override
                public void ItemClick(int position, String url, int showId, int day, String title) {

                }
            });
        }
        // Reopening always reloads from page 1 for the last chosen `startTime`.
        stationPage = 1;
        programDataList.clear();
        loadShows();
        sheetDialog.show();
    }


    /**
     * Requests program page `stationPage` for `radioStationId` and `startTime`. Page 1 replaces
     * `programDataList`; later pages append and close the load-more footer.
     */
    private void loadShows() {
        Disposable disposable = Api.getInstance().service.radioProgramList(ServerConfig.getHeader(getContext()),
                stationPage, radioStationId, startTime)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(program -> {
                    if (null != program.getData() &&
                            null != program.getData().getList() && !program.getData().getList().isEmpty()) {
                        linear_nothing.setVisibility(View.GONE);
                        linear_recycler.setVisibility(View.VISIBLE);
                        if (stationPage == 1) {
                            programDataList.clear();
                        } else {
                            mRefreshLayout.finishLoadMore();
                        }
                        programDataList.addAll(program.getData().getList());
                        // The playing entry's id decides the marks. A station entry such as
                        // "radio_12" fails `parseInt`, so `id` stays 0 and the schedule is used
                        // instead.
                        int playingIndex = MusicPlayer.getInstance().getPlayingIndex();
                        int id = 0;
                        Music music = MusicPlayer.getInstance().getMusic(playingIndex);
                        if (music != null) {
                            try {
                                id = Integer.parseInt(music.getMusicId());
                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                        }
                        for (int i = 0; i < programDataList.size(); i++) {
                            // When a program replay is playing, only the matching program is
                            // marked. Otherwise each program counts as on air when
                            // `isPlayingState` returns 1 for its start time and the next program's
                            // start time. For three programs, item 2 is checked with (start2,
                            // null).
                            if (MusicPlayer.getInstance().isPlaying() && id > 0) {
                                if (id == programDataList.get(i).getRadio_program_id()) {
                                    programDataList.get(i).setPlaying(true);
                                } else {
                                    programDataList.get(i).setPlaying(false);
                                }
                            } else {
                                int state;
                                if (i == programDataList.size() - 1) {
                                    state = UITools.isPlayingState(programDataList.get(i).getStart_time(), null);
                                } else {
                                    state = UITools.isPlayingState(programDataList.get(i).getStart_time(),
                                            programDataList.get(i + 1).getStart_time());
                                }
                                if (state == 1) {
                                    programDataList.get(i).setPlaying(true);
                                } else {
                                    programDataList.get(i).setPlaying(false);
                                }
                            }
                        }
                        // The adapter receives the whole accumulated list, and the page counter
                        // advances only after a non-empty page.
                        showAdapter.addRadioList(programDataList, 2, radioIcon);
                        stationPage++;
                    } else {
                        // An empty page stops further load-more. The empty view replaces the list
                        // only when page 1 is empty.
                        mRefreshLayout.finishLoadMoreWithNoMoreData();
                        if (stationPage == 1) {
                            linear_nothing.setVisibility(View.VISIBLE);
                            linear_recycler.setVisibility(View.GONE);
                        }
                    }
                }, throwable -> {
                    // Any failure shows the empty view, including on a later page; only pages
                    // beyond 1 close the footer as failed.
                    if (stationPage > 1) {
                        mRefreshLayout.finishLoadMore(false);
                    }
                    throwable.printStackTrace();
                    linear_nothing.setVisibility(View.VISIBLE);
                    linear_recycler.setVisibility(View.GONE);
                });
        disposables.add(disposable);
    }


    /**
     * Removes the listeners added in `setListener` so the player stops calling into this fragment.
     */
    @Override
    public void onDetach() {
        MusicPlayer.getInstance().unregisterBuffingListener(this);
        MusicPlayer.getInstance().unregisterMusicChangeListener(this);
        MusicPlayer.getInstance().unregisterMusicClickListener(this);
        MusicPlayer.getInstance().unregisterProgressListener(this);
        MusicPlayer.getInstance().unregisterStatusChangeListener(this);
        super.onDetach();
    }

    /**
     * Buffering start and track change both close the floating view through `quitFloat`.
     */
    @Override
    public void onBufferingStart() {
        quitFloat();
    }

    @Override
    public void onBufferingEnd() {

    }


    @Override
    public void onProgress(long current, long max, int progress) {

    }

    @Override
    public void onMusicChange(int index, int playIndex) {
        quitFloat();
    }

    /**
     * Updates the play icon only when the player's current entry is this station or the recorded
     * program. Status 1 or 3 shows stop, status 2 or 4 shows play, and any other status keeps the
     * previous flag. Entries from elsewhere always show play. The animation is reapplied in every
     * case, e.g. program "345" paused with status 2 shows play and pauses the cover.
     */
    @Override
    public void onStatusChange(int status) {
        String id = getPlayerPlayingId();
        if (TextUtils.equals(id, nowMusicPlayingId) || TextUtils.equals(id, String.valueOf(nowProgramId))) {
            switch (status) {
                case 1:
                case 3:
                    imagePlayRadio.setImageResource(R.mipmap.tv_live2_stop);
                    radioIsPlaying = true;
                    break;
                case 2:
                case 4:
                    imagePlayRadio.setImageResource(R.mipmap.tv_live2_play);
                    radioIsPlaying = false;
                    break;
            }
        } else {
            imagePlayRadio.setImageResource(R.mipmap.tv_live2_play);
            radioIsPlaying = false;
        }
        setAnimationState(radioIsPlaying);
    }

    @Override
    public void onMusicClick(Music music, int index) {

    }

    /**
     * Returns the current entry's `Music` id, but only when the player is initialized, its play
     * service is running and its list is non-empty; otherwise it returns "", which matches neither
     * the "radio_<id>" form nor a program id.
     */
    private String getPlayerPlayingId() {
        if (MusicPlayer.isInitialize()) {
            List<Music> musicList = MusicPlayer.getInstance().getMusicList();
            if (MusicPlayer.getInstance().isRunningPlayService() && musicList.size() > 0) {
                int playingIndex = MusicPlayer.getInstance().getPlayingIndex();
                return MusicPlayer.getInstance().getMusic(playingIndex).getMusicId();
            }
        }
        return "";
    }

    /**
     * Looks up the named class at runtime and calls its `quitFloat` method through reflection. Any
     * failure, including the class being absent, prints the stack trace and shows a toast.
     */
    private void quitFloat() {
        Class<?> clz;
        try {
            clz = Class.forName("com.pelbelio.news.mobile.live_xm.util.StartVideoDetailUtil");
            Method method = clz.getMethod("quitFloat");
            method.invoke(method);
        } catch (Exception e) {
            e.printStackTrace();
            UITools.toastShowLong(getActivity(), "操作失败");
        }
    }

}
