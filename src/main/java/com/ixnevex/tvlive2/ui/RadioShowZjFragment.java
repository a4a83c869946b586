/*
 * Fetches a list of radio stations, builds one child page per station and shows them as tabs over
 * a ViewPager, while driving the shared MusicPlayer singleton to play the selected station's
 * stream. The current station lives in radioData, with nowMusicPlayingId ("radio_" plus station
 * id) and nowProgramId as the ids treated as "ours". Player callbacks compare the player's current
 * music id against those ids to switch the play/stop icon and the cover and arm animation. Setup
 * runs in order: onCreateView decides needBuild, onViewCreated binds views and registers player
 * listeners, and loadLazyData fetches. The fetch result must build fragmentList before setHeadView
 * creates the pager adapter from it.
 */
package com.ixnevex.tvlive2.ui;

import android.content.Context;
import android.graphics.Color;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.cardview.widget.CardView;
import androidx.fragment.app.Fragment;
import androidx.viewpager.widget.ViewPager;

import com.bumptech.glide.Glide;
import com.ixnevex.fc.musicplayer.BaseMusicPlayer;
import com.ixnevex.fc.musicplayer.MusicPlayer;
import com.ixnevex.fc.musicplayer.bean.Music;
import com.ixnevex.tmkit.dev.track2.AutoTrackerAgent;
import com.ixnevex.tvlive2.Disposables;
import com.ixnevex.tvlive2.ServerConfig;
import com.ixnevex.tvlive2.TvRadioUtils;
import com.ixnevex.tvlive2.UITools;
import com.ixnevex.tvlive2.adapter.TvRadioMainAdapter;
import com.ixnevex.tvlive2.data.RadioTvData;
import com.ixnevex.tvlive2.network.Api;
import com.ixnevex.tvlive2.view.AlbumCoverView;
import com.pelnelix.ventures.share.bean.TMLinkShare;
import com.xw.tvlive2.R;

import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.Disposable;
import io.reactivex.schedulers.Schedulers;

import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.List;

import net.lucode.hackware.magicindicator.MagicIndicator;
import net.lucode.hackware.magicindicator.ViewPagerHelper;
import net.lucode.hackware.magicindicator.buildins.commonnavigator.CommonNavigator;
import net.lucode.hackware.magicindicator.buildins.commonnavigator.abs.CommonNavigatorAdapter;
import net.lucode.hackware.magicindicator.buildins.commonnavigator.abs.IPagerIndicator;
import net.lucode.hackware.magicindicator.buildins.commonnavigator.abs.IPagerTitleView;
import net.lucode.hackware.magicindicator.buildins.commonnavigator.indicators.LinePagerIndicator;
import net.lucode.hackware.magicindicator.buildins.commonnavigator.titles.ColorTransitionPagerTitleView;

/**
 * Registers itself with the player singleton for five callback types in setListener, and removes
 * all five in onDetach.
 */
public class RadioShowZjFragment extends LazyFragment implements BaseMusicPlayer.OnBufferingListener, BaseMusicPlayer.OnMusicChangeListener, BaseMusicPlayer.OnMusicClickListener, BaseMusicPlayer.OnProgressListener, BaseMusicPlayer.OnStatusChangeListener {

    private Context mContext;
    private MagicIndicator magicRadio;
    private ViewPager mViewPager;
    private ImageView image_radio, imageState, imagePlayRadio, imageShare;
    private AlbumCoverView albumCover;
    private TextView tvRadioTitle;
    private PagerNavigator pagerNavigator;
    private View rootView;
    /**
     * True only when onCreateView inflated a fresh root; a reused root skips view binding and the
     * lazy fetch.
     */
    private boolean needBuild;
    private Disposables disposables = new Disposables();
    /**
     * Mirrors whether the player is playing this fragment's station; it drives the icon and
     * setAnimationState.
     */
    private boolean radioIsPlaying = false;
    /**
     * Null until the first successful fetch, so share and play clicks return early before then.
     */
    private RadioTvData.ListBean radioData;
    /**
     * Kept in the same order as fragmentList and the tabs, so a page index picks its station
     * directly.
     */
    private List<RadioTvData.ListBean> radioList = new ArrayList<>();
    private List<Music> musicList = new ArrayList<>();

    private int themeColor;

    /**
     * Logo URL of the current station, also used as the thumbnail of the Music item handed to the
     * player.
     */
    public String radioIcon = "";
    private List<Fragment> fragmentList = new ArrayList<>();
    /**
     * Set by updateProgramId and reset to 0 on every station switch; its decimal string is a
     * second id matched against the player's music id.
     */
    private int nowProgramId = 0;
    private int radioStationId;
    /**
     * Built the same way addToMusicList builds Music ids, so equality means the player holds this
     * station.
     */
    private String nowMusicPlayingId;

    @Override
    protected void loadLazyData() {
        // Skipped for a reused root view, so the list is not fetched again and the pager is not
        // rebuilt.
        if (needBuild) {
            loadData();
        }
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // The root view is kept across view recreation; needBuild tells the later callbacks
        // whether setup is needed.
        needBuild = rootView == null;
        if (needBuild)
            rootView = inflater.inflate(R.layout.tv_live2_radio_zj_detail_layout, container, false);
        return rootView;
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        if (!needBuild)
            return;

        mContext = view.getContext();
        // Must run before setListener, which calls MusicPlayer.getInstance().
        MusicPlayer.initialize(getActivity());
        magicRadio = view.findViewById(R.id.magic_radio);
        mViewPager = view.findViewById(R.id.radio_viewPager);
        image_radio = view.findViewById(R.id.image_radio);
        albumCover = view.findViewById(R.id.albumCover);
        imageState = view.findViewById(R.id.image_state);
        imagePlayRadio = view.findViewById(R.id.image_play_radio);
        imageShare = view.findViewById(R.id.image_share);
        tvRadioTitle = view.findViewById(R.id.tv_radio_title);
        CardView cardView = view.findViewById(R.id.cardView);
        // radioIsPlaying is still false on first build, so the cover starts paused and the arm
        // rotated away.
        setAnimationState(radioIsPlaying);
        themeColor = ServerConfig.getThemeColor(view.getContext());
        ViewGroup.LayoutParams params = cardView.getLayoutParams();
        // Card height is (window width − 20dp) / 1.77; at 1080px and density 3 that is (1080 − 60)
        // / 1.77 ≈ 576.3, truncated to 576.
        params.height = (int) ((UITools.getWindowWidth(view.getContext()) - UITools.dip2px(view.getContext(), 20)) / 1.77);
        cardView.setLayoutParams(params);
        TvRadioUtils.getConfig(mContext, null);
        setListener();
    }

    /**
     * Rotates imageState about its top-right corner, to 0° when playing and −90° when stopped. The
     * cover starts on status 3, resumes on status 2 and is left alone on other statuses.
     */
    private void setAnimationState(boolean play) {
        if (play) {
            // Posted so getWidth() is read after layout; before layout it would be 0 and the pivot
            // wrong.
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


    private void loadData() {
        // The request runs on the IO scheduler and the result is handled on the main thread, since
        // the handler touches views.
        Disposable subscribe = Api.getInstance().service.radioList(ServerConfig.getHeader(getContext()), 1, "", 2).subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(data -> {
                    // For a non-empty list, the first station becomes current and the list is
                    // replaced. Fragments are built before setHeadView because the pager adapter
                    // takes fragmentList. Otherwise a toast is shown and state stays as it was.
                    if (data != null && data.data != null && !data.data.list.isEmpty()) {
                        radioList.clear();
                        radioData = data.data.list.get(0);
                        radioList.addAll(data.data.list);
                        radioStationId = radioData.getRadio_id();
                        nowMusicPlayingId = "radio_" + radioData.getRadio_id();
                        addFragment();
                        setHeadView();
                    } else {
                        UITools.toastShowLong(mContext, "暂无数据");
                    }
                }, e -> e.printStackTrace());
        disposables.add(subscribe);
    }

    /**
     * Makes one page per station in radioList order. A station becomes a web page when is_chat is
     * 1 and live_url is non-empty, and a program list with style "show_2" otherwise. The list is
     * cleared first so a reload does not append.
     */
    private void addFragment() {
        fragmentList.clear();
        Bundle bundle;
        for (RadioTvData.ListBean listBean : radioList) {
            bundle = new Bundle();
            // 判断是否是h5
            if (listBean.getIs_chat() == 1 && !TextUtils.isEmpty(listBean.getLive_url())) {
                ShowH5Fragment showH5Fragment = new ShowH5Fragment();
                bundle.putString("load_url", listBean.getLive_url());
                bundle.putInt("is_show_program", listBean.getIs_program());
                bundle.putInt("show_id", listBean.getRadio_id());
                bundle.putString("show_name", listBean.getRadio_name());
                bundle.putString("show_type", "radio");
                bundle.putString("radio_logo", listBean.getRadio_logo());
                showH5Fragment.setArguments(bundle);
                fragmentList.add(showH5Fragment);
            } else {
                bundle.putInt("radio_tv_id", listBean.getRadio_id());
                // Key is program name followed by station id, e.g. "News" and 12 give "News12"; a
                // null name gives "null12" by Java string concatenation.
                bundle.putString("radioProgramId", listBean.getNow_radio_program_name()+listBean.getRadio_id());
                bundle.putString("style", "show_2");
                bundle.putString("radio_logo", listBean.getRadio_logo());
                RadioProgramFragment showIntroFragment = new RadioProgramFragment();
                showIntroFragment.setArguments(bundle);
                fragmentList.add(showIntroFragment);
            }
        }
    }

    /**
     * Share uses the current program name as description, falling back to the station name; both
     * actions are ignored until a station is loaded.
     */
    @Override
    public void onClick(View v) {
        AutoTrackerAgent.onViewClick(v);
        int id = v.getId();
        if (id == R.id.image_share) {
            if (radioData == null) return;
            TMLinkShare tmLinkShare = new TMLinkShare();
            tmLinkShare.setTitle(radioData.getRadio_name());
            tmLinkShare.setDescription(TextUtils.isEmpty(radioData.getNow_radio_program_name()) ? radioData.getRadio_name() : radioData.getNow_radio_program_name());
            tmLinkShare.setUrl(radioData.getShare_url());
            tmLinkShare.setThumb(radioData.getRadio_pic());
            UITools.share(mContext, tmLinkShare, null);
        } else if (id == R.id.image_play_radio) {
            if (radioData == null) return;
            playListener();
        }
    }

    /**
     * Acts as a toggle. If the player is playing something whose id matches neither the station id
     * nor the program id, the single-item list is replaced and index 0 plays. A match pauses
     * instead: with "radio_7" playing, station 7 pauses, while station 9 switches to 9. When idle,
     * playback starts only if requestNotification() returns false; true shows the permission
     * toast.
     */
    private void playListener() {
        if (MusicPlayer.getInstance().isPlaying()) {
            String playerPlayingId = getPlayerPlayingId();
            if (!TextUtils.equals(playerPlayingId, nowMusicPlayingId) && !TextUtils.equals(playerPlayingId, String.valueOf(nowProgramId))) {
                addToMusicList();
                MusicPlayer.getInstance().play(0);
            } else {
                MusicPlayer.getInstance().pause();
            }
        } else {
            addToMusicList();
            if (!MusicPlayer.getInstance().requestNotification()) {
                MusicPlayer.getInstance().play(0);
                MusicPlayer.getInstance().showFloatingView(getActivity());
            } else {
                UITools.toastShowLong(mContext, "请开启允许通知权限");
            }
        }
    }


    private void setListener() {
        imageShare.setOnClickListener(this);
        imagePlayRadio.setOnClickListener(this);
        MusicPlayer.getInstance().registerBuffingListener(this);
        MusicPlayer.getInstance().registerMusicChangeListener(this);
        MusicPlayer.getInstance().registerMusicClickListener(this);
        MusicPlayer.getInstance().registerProgressListener(this);
        MusicPlayer.getInstance().registerStatusChangeListener(this);
    }

    /**
     * Builds a one-item play list for the current station. Title and summary fall back from
     * program name to station name, and the URL prefers radio_url over url. The player is updated
     * only if it is already initialized.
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
     * Shows the current station's logo, name and background, then builds the tabs and pager. If
     * the player is already playing this station, it switches to the stop icon and animation, so
     * the screen reflects playback that was already running.
     */
    private void setHeadView() {
        radioIcon = radioData.getRadio_logo();
        Glide.with(mContext).load(radioIcon).into(albumCover);
        tvRadioTitle.setText(radioData.getRadio_name());
        if (!TextUtils.isEmpty(radioData.getRadio_pic()))
            Glide.with(mContext).load(radioData.getRadio_pic()).into(image_radio); //电台背景图
        else
            image_radio.setImageResource(R.mipmap.tv_live2_radio_background);
        initIndicatorAndPager(radioList);
        // Only the station id is compared here, not nowProgramId.
        if (MusicPlayer.isInitialize() && MusicPlayer.getInstance().isPlaying() && TextUtils.equals(getPlayerPlayingId(), "radio_" + radioData.getRadio_id())) {
            imagePlayRadio.setImageResource(R.mipmap.tv_live2_stop);
            radioIsPlaying = true;
            setAnimationState(radioIsPlaying);
        }
    }


    /**
     * Unregisters before super so the singleton stops calling back into this detached fragment.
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

    @Override
    public void onBufferingStart() {
        // Buffering start and track change both call quitFloat.
        quitFloat();
    }

    @Override
    public void onBufferingEnd() {

    }

    @Override
    public void onMusicClick(Music music, int currentPlayPosition) {

    }

    @Override
    public void onMusicChange(int lastPlayPosition, int currentPlayPosition) {
        quitFloat();
    }

    @Override
    public void onProgress(long progress, long max, int secondProgress) {

    }

    /**
     * For this station's id or program id, statuses 1 and 3 show the stop icon and mark playing,
     * while 2 and 4 show play and mark stopped. Other statuses keep the previous flag. Any other
     * track shows play, and the animation is then synced to the flag.
     */
    @Override
    public void onStatusChange(int status) {
        String playerPlayingId = getPlayerPlayingId();
        if (TextUtils.equals(playerPlayingId, nowMusicPlayingId) || TextUtils.equals(playerPlayingId, String.valueOf(nowProgramId))) {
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

    /**
     * Returns "" when the player is not initialized, its service is not running or its list is
     * empty; otherwise it returns the id of the music at the playing index.
     */
    private String getPlayerPlayingId() {
        String id = "";
        if (MusicPlayer.isInitialize()) {
            List<Music> musicList = MusicPlayer.getInstance().getMusicList();
            boolean runningPlayService = MusicPlayer.getInstance().isRunningPlayService();
            if (runningPlayService) {
                if (musicList.size() > 0) {
                    int playingIndex = MusicPlayer.getInstance().getPlayingIndex();
                    Music music = MusicPlayer.getInstance().getMusic(playingIndex);
                    id = music.getMusicId();
                }
            }
        }
        return id;
    }

    /**
     * Looks up a class by name through reflection and invokes its public no-argument quitFloat.
     * Any failure, such as a missing class or method, is printed and a failure toast is shown.
     */
    private void quitFloat() {
        try {
            Class<?> aClass = Class.forName("com.pelbelio.news.mobile.live_xm.util.StartVideoDetailUtil");
            Method method = aClass.getMethod("quitFloat");
            method.invoke(method);
        } catch (Exception e) {
            e.printStackTrace();
            UITools.toastShowLong(getActivity(), "操作失败");
        }
    }

    /**
     * The first call creates the adapter from fragmentList and categoryList; later calls reuse it
     * and reset its data. Both paths bind the indicator to the pager and select page 0.
     */
    private void initIndicatorAndPager(@NonNull List<RadioTvData.ListBean> categoryList) {
        pagerNavigator = new PagerNavigator(categoryList);
        CommonNavigator commonNavigator = new CommonNavigator(getContext());
        commonNavigator.setSkimOver(true);
        commonNavigator.setAdapter(pagerNavigator);
        if (mViewPager.getAdapter() instanceof TvRadioMainAdapter) {
            ((TvRadioMainAdapter) mViewPager.getAdapter()).resetRadioData(categoryList);
            magicRadio.setNavigator(commonNavigator);
            ViewPagerHelper.bind(magicRadio, mViewPager);
            mViewPager.setCurrentItem(0);
        } else {
            TvRadioMainAdapter tvRadioMainAdapter = new TvRadioMainAdapter(getChildFragmentManager(), mContext, fragmentList, categoryList, 1);
            // Keeps up to 8 pages on each side of the current one alive, so station pages are not
            // recreated while swiping.
            mViewPager.setOffscreenPageLimit(8);
            mViewPager.setAdapter(tvRadioMainAdapter);
            magicRadio.setNavigator(commonNavigator);
            ViewPagerHelper.bind(magicRadio, mViewPager);
            mViewPager.setCurrentItem(0);
        }
        mViewPager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
                magicRadio.onPageScrolled(position, positionOffset, positionOffsetPixels);
            }

            @Override
            public void onPageSelected(int position) {
                magicRadio.onPageSelected(position);
                // The position indexes radioList directly because pages were built in the same
                // order.
                radioData = radioList.get(position);
                if (radioData != null) {
                    Glide.with(mContext).load(radioData.getRadio_pic()).into(image_radio);
                    radioStationId = radioData.getRadio_id();
                    nowMusicPlayingId = "radio_" + radioData.getRadio_id();
                    // Selecting a page with either URL plays it at once, with nowProgramId cleared
                    // so only the station id matches. Without a URL only the background and ids
                    // change and a toast is shown.
                    if (!TextUtils.isEmpty(radioData.getRadio_url()) || !TextUtils.isEmpty(radioData.getUrl())) {
                        tvRadioTitle.setText(radioData.getRadio_name());
                        radioIcon = radioData.getRadio_logo();
                        Glide.with(mContext).load(radioIcon).into(albumCover);
                        nowProgramId = 0;
                        playListener();
                    } else {

                        UITools.toastShowLong(mContext, "音频播放地址错误");
                    }
                }
            }

            @Override
            public void onPageScrollStateChanged(int state) {
                magicRadio.onPageScrollStateChanged(state);
            }
        });
    }

    /**
     * Registers a program id that playListener and onStatusChange also treat as this fragment's;
     * the next station switch resets it to 0.
     */
    public void updateProgramId(int nowId) {
        nowProgramId = nowId;
    }

    /**
     * Gives each tab a fixed width: one station spans window width − 2dp, two split that, and
     * three or more each take a third of the window. At 1080px and density 3 that is 1074, 537
     * each, or 360 each.
     */
    private class PagerNavigator extends CommonNavigatorAdapter {
        private List<RadioTvData.ListBean> categoryList;
        private int width = 0;

        PagerNavigator(@NonNull List<RadioTvData.ListBean> categoryList) {
            this.categoryList = categoryList;
            int actualWidth = UITools.getWindowWidth(mContext) - UITools.dip2px(mContext, 2);
            if (categoryList.size() == 1) {
                width = actualWidth;
            } else if (categoryList.size() == 2) {
                width = actualWidth / 2;
            } else {
                width = UITools.getWindowWidth(mContext) / 3;
            }
        }

        @Override
        public int getCount() {
            return categoryList == null ? 0 : categoryList.size();
        }

        @Override
        public IPagerTitleView getTitleView(Context context, final int index) {
            // Grey when idle and red when selected; a tap switches the page, which runs
            // onPageSelected and so starts playback.
            ColorTransitionPagerTitleView colorTransitionPagerTitleView = new ColorTransitionPagerTitleView(context);
            colorTransitionPagerTitleView.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 16);
            colorTransitionPagerTitleView.setNormalColor(Color.rgb(90, 90, 90));
            colorTransitionPagerTitleView.setSelectedColor(Color.RED);
            colorTransitionPagerTitleView.setText(categoryList.get(index).getRadio_name());
            colorTransitionPagerTitleView.setWidth(width);
            colorTransitionPagerTitleView.setOnClickListener(v -> {
                AutoTrackerAgent.onViewClick(v);
                mViewPager.setCurrentItem(index);
            });
            return colorTransitionPagerTitleView;
        }

        @Override
        public IPagerIndicator getIndicator(Context context) {
            LinePagerIndicator indicator = new LinePagerIndicator(context);
            // Uses the theme colour read in onViewCreated, which runs before any navigator is
            // built.
            indicator.setColors(themeColor);
            return indicator;
        }
    }

    /**
     * Replays the station on the current page and must be called after the list has loaded, since
     * get() on an empty list throws IndexOutOfBoundsException. Unlike onPageSelected, it does not
     * update radioStationId or nowMusicPlayingId.
     */
    public void playStation() {
        int currentItem = mViewPager.getCurrentItem();
        radioData = radioList.get(currentItem);
        Glide.with(getActivity()).load(radioData.getRadio_pic()).into(image_radio);
        if (!TextUtils.isEmpty(radioData.getRadio_url()) || !TextUtils.isEmpty(radioData.getUrl())) {
            tvRadioTitle.setText(radioData.getRadio_name());
            radioIcon = radioData.getRadio_logo();
            Glide.with(mContext).load(radioIcon).into(albumCover);
            nowProgramId = 0;
            playListener();
        } else {
            UITools.toastShowLong(mContext, "音频播放地址错误");
        }
    }
}
