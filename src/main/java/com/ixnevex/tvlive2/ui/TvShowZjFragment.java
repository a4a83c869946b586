/*
 * Hosts a live TV screen with a video player on top and a swipeable row of channel pages below it,
 * tied to a tab indicator. The first view creation sets up the player and libraries once and keeps
 * the inflated root for reuse. The lazy-load hook then fetches the channel list, which fills
 * tvShowList, builds one child page per channel, points the player at the first channel and binds
 * the indicator to the pager. After that, selecting a page, calling playStation or updateShows, or
 * the player's state listener (which refetches the list and autostarts it) changes what plays.
 * tvData and tvShowId track the current channel across all these paths.
 */
package com.ixnevex.tvlive2.ui;

import android.content.Context;
import android.graphics.Color;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.TypedValue;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;
import androidx.viewpager.widget.ViewPager;

import com.bumptech.glide.Glide;
import com.shuyu.gsyvideoplayer.GSYVideoADManager;
import com.shuyu.gsyvideoplayer.GSYVideoManager;
import com.shuyu.gsyvideoplayer.builder.GSYVideoOptionBuilder;
import com.shuyu.gsyvideoplayer.listener.GSYSampleCallBack;
import com.shuyu.gsyvideoplayer.player.PlayerFactory;
import com.shuyu.gsyvideoplayer.utils.CommonUtil;
import com.shuyu.gsyvideoplayer.utils.OrientationUtils;
import com.ixnevex.fc.musicplayer.MusicPlayer;
import com.ixnevex.tmkit.dev.track2.AutoTrackerAgent;
import com.ixnevex.tvlive2.Disposables;
import com.ixnevex.tvlive2.ServerConfig;
import com.ixnevex.tvlive2.TvRadioUtils;
import com.ixnevex.tvlive2.UITools;
import com.ixnevex.tvlive2.adapter.TvRadioMainAdapter;
import com.ixnevex.tvlive2.data.TvShowData;
import com.ixnevex.tvlive2.network.Api;
import com.ixnevex.tvlive2.view.video.TvPlayer;
import com.pelnelix.ventures.devkit.TmDevkit;
import com.pelnelix.ventures.devkit.network.TmOkClient;
import com.xw.tvlive2.R;

import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.Disposable;
import io.reactivex.schedulers.Schedulers;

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

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

import tv.danmaku.ijk.media.exo2.Exo2PlayerManager;

public class TvShowZjFragment extends LazyFragment {
    private static final String TAG = TvShowDetailsFragment.class.getName();
    /**
     * Collects the network subscriptions so onDestroyView can cancel them together.
     */
    private Disposables disposables = new Disposables();
    private OrientationUtils mOrientationUtils;
    private FrameLayout frameTvHeand;
    private ImageView mPlayerCover;
    private GSYVideoOptionBuilder gsyVideoOptionBuilder;
    private Context mContext;
    private TvPlayer tvPlayer;
    private MagicIndicator magicIndicator;
    private PagerNavigator pagerNavigator;
    private ViewPager mViewPager;
    /**
     * Channel currently given to the player; setVideoUrl, onPageSelected and playStation replace
     * it, while updateShows passes it on unchanged.
     */
    private TvShowData.ListBean tvData;
    /**
     * Refilled in place and shared with the navigator and the pager adapter, so a pager position
     * indexes straight into it.
     */
    private List<TvShowData.ListBean> tvShowList = new ArrayList<>();
    private int tvShowId;
    private int tvProgrameId;
    private int themeColor;
    /**
     * One child page per entry of tvShowList, in the same order; it reaches the pager only when a
     * new adapter is created.
     */
    private List<Fragment> fragmentList = new ArrayList<>();
    /**
     * True only when onCreateView inflated a new root; it gates the setup in onViewCreated and the
     * fetch in loadLazyData, so a reused view is neither set up nor reloaded again.
     */
    private boolean needBuild;
    /**
     * Stays false until the player's state listener fires; from then on every load in setVideoUrl
     * starts playback by itself.
     */
    private boolean isAFreshed = false;
    private View rootView;

    @Override
    protected void loadLazyData() {
        // A reused root keeps its pages and player, so only a freshly built view fetches channels.
        if (needBuild) {
            loadStation();
        }
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // rootView is a field and outlives the view, so a later onCreateView returns the same
        // hierarchy instead of inflating again.
        needBuild = rootView == null;
        if (needBuild) {
            rootView = inflater.inflate(R.layout.layout_tv_show_zj, container, false);
        }
        return rootView;
    }

    @Override
    public void onViewCreated(@NonNull View rootView, @Nullable Bundle savedInstanceState) {
        if (!needBuild) return;
        mContext = rootView.getContext();
        // The player engine and libraries are set up here, before setVideoUrl builds any player.
        PlayerFactory.setPlayManager(Exo2PlayerManager.class);
        TmOkClient.debugEnable(true);
        TmDevkit.init(mContext);
        MusicPlayer.initialize(getActivity());
        // Lets pauseVideo receive events on the main thread; onDestroyView unregisters.
        EventBus.getDefault().register(this);
        tvPlayer = rootView.findViewById(R.id.tvPlayer);
        // The cover is made in code and later given to the option builder as the player's
        // thumbnail.
        mPlayerCover = new ImageView(rootView.getContext());
        mPlayerCover.setScaleType(ImageView.ScaleType.FIT_XY);
        gsyVideoOptionBuilder = new GSYVideoOptionBuilder();
        magicIndicator = rootView.findViewById(R.id.magic_indicator);
        mViewPager = rootView.findViewById(R.id.viewPager);
        themeColor = ServerConfig.getThemeColor(rootView.getContext());
        int windowWidth = UITools.getWindowWidth(rootView.getContext());
        ViewGroup.LayoutParams tvPlayerlp = tvPlayer.getLayoutParams();
        // Player height is the window width less 20dp, divided by 1.77; for a 1080px window where
        // 20dp is 60px, (1080 - 60) / 1.77 gives 576px.
        tvPlayerlp.height = (int) ((windowWidth - UITools.dip2px(rootView.getContext(), 20)) / 1.77);
        tvPlayer.setLayoutParams(tvPlayerlp);
        // Orientation handling starts disabled and is switched on only while in fullscreen by the
        // fullscreen button.
        if (mOrientationUtils == null) {
            mOrientationUtils = new OrientationUtils(CommonUtil.scanForActivity(rootView.getContext()), tvPlayer);
            mOrientationUtils.setRotateWithSystem(false);
            mOrientationUtils.setEnable(false);
        }
        TvRadioUtils.getConfig(mContext, null);
        setListener();
        rootView.setFocusableInTouchMode(true);
        rootView.requestFocus();
        // Back while fullscreen is consumed and only leaves fullscreen; otherwise false lets the
        // host handle back as usual.
        rootView.setOnKeyListener((view, i, keyEvent) -> {
            if (keyEvent.getAction() == KeyEvent.ACTION_DOWN && i == KeyEvent.KEYCODE_BACK) {//监听通过back键退出全屏
                if (tvPlayer.getScreenState()) {//全屏
                    tvPlayer.onBackFullscreen();
                    return true;
                } else {
                    return false;
                }
            }
            return false;
        });
    }

    /**
     * 获取tv通道
     */
    private void loadStation() {
        // The request runs on the IO thread and results come back on the main thread, since the
        // callback touches views and the player.
        Disposable subscribe = Api.getInstance()
                .service
                .getTvList(ServerConfig.getHeader(getContext()), 1, "", 2)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(tvList -> {
                    // A null or empty list leaves the current pages and player as they are; a
                    // failed request is only printed.
                    if (tvList.data.list != null && !tvList.data.list.isEmpty()) {
                        tvShowList.clear();
                        tvShowList.addAll(tvList.data.list);
                        // addFragment must run before setVideoUrl, because setVideoUrl binds the
                        // pager, which on first bind takes fragmentList as its pages.
                        tvShowId = tvList.data.list.get(0).getTv_id();
                        addFragment();
                        setVideoUrl(tvList.data.list.get(0));
                    }
                }, throwable -> throwable.printStackTrace());
        disposables.add(subscribe);
    }

    private void addFragment() {
        fragmentList.clear();
        for (TvShowData.ListBean list : tvShowList) {
            Bundle tvUrlsBundle = new Bundle();
            // A channel with is_chat equal to 1 and a non-empty live_url gets a web page with its
            // id, name and program flag; every other channel gets a program list keyed by its id.
            if (list.getIs_chat() == 1 && !TextUtils.isEmpty(list.getLive_url())) {
                ShowH5Fragment showH5Fragment = new ShowH5Fragment();
                tvUrlsBundle.putString("load_url", list.getLive_url());
                tvUrlsBundle.putInt("is_show_program", list.getIs_program());
                tvUrlsBundle.putInt("show_id", list.getTv_id());
                tvUrlsBundle.putString("show_name", list.getTv_name());
                showH5Fragment.setArguments(tvUrlsBundle);
                fragmentList.add(showH5Fragment);
            } else {
                tvUrlsBundle.putInt("radio_tv_id", list.getTv_id());
                tvUrlsBundle.putString("style", "show_2");
                TvProgramFragment tvProgramFragment = new TvProgramFragment();
                tvProgramFragment.setArguments(tvUrlsBundle);
                fragmentList.add(tvProgramFragment);
            }
        }
    }

    /**
     * 设置播放地址
     */
    private void setVideoUrl(TvShowData.ListBean tv) {
        tvData = tv;
        tvShowId = tvData.getTv_id();
        tvPlayer.setSeekBarShow(true);
        tvPlayer.setParams(tvData, false);
        // The cover may already sit in a container from an earlier load, so it is detached before
        // being handed to the builder again.
        if (mPlayerCover.getParent() != null) {
            ((ViewGroup) (mPlayerCover.getParent())).removeView(mPlayerCover);
        }
        // The m3u8 address is preferred and the plain url is the fallback; the cover image picks
        // m3u8_img over img the same way.
        String url = !TextUtils.isEmpty(tvData.getM3u8()) ? tvData.getM3u8() : tvData.getUrl();
        url = tvPlayer.getAddAccessKeyUrl(url);//增加播放鉴权
        Glide.with(mPlayerCover).load(!TextUtils.isEmpty(tvData.getM3u8_img()) ? tvData.getM3u8_img() : tvData.getImg()).into(mPlayerCover);
        //设置播放地址
        gsyVideoOptionBuilder
                .setThumbImageView(mPlayerCover)
                .setIsTouchWiget(false)
                .setIsTouchWigetFull(false)
                .setCacheWithPlay(false)
                .setPlayTag(TAG)
                .setShowFullAnimation(false)
                .setUrl(url)
                .setDismissControlTime(3000)
                .build(tvPlayer);
        initIndicatorAndPager(tvShowList);
        // The first load only prepares the player; autostart happens once the state listener has
        // triggered a refetch.
        if (isAFreshed) {
            tvPlayer.startPlayLogic();
        }
    }

    @Override
    public void onPause() {
        super.onPause();
        // Pauses only when the shared ServerConfig flag says the player is playing.
        if (ServerConfig.tvPlayerIsPlaying) {
            GSYVideoManager.onPause();
        }
    }

    @Override
    public void onResume() {
        super.onResume();
    }

    @Override
    public void onDestroyView() {
        disposables.clear();
        // Releases every video and ad player before unregistering from the event bus.
        GSYVideoManager.releaseAllVideos();
        GSYVideoADManager.releaseAllVideos();
        EventBus.getDefault().unregister(this);
        super.onDestroyView();
    }

    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
        //fragment被隐藏操作
        if (!isVisibleToUser && tvPlayer != null) {
            GSYVideoManager.onPause();
        }
    }

    private void setListener() {
        tvPlayer.getFullscreenButton()
                .setOnClickListener(v -> {
                    AutoTrackerAgent.onViewClick(v);
                    // Rotation follows the device only while in fullscreen; onQuitFullscreen
                    // returns to portrait and disables it again.
                    mOrientationUtils.setEnable(true);
                    tvPlayer.startWindowFullscreen(getActivity(), false, true);
                    tvPlayer.showBackIcon();
                });

        tvPlayer.setVideoAllCallBack(new GSYSampleCallBack() {
            @Override
            public void onQuitFullscreen(String url, Object... objects) {
                mOrientationUtils.backToProtVideo();
                mOrientationUtils.setEnable(false);
                tvPlayer.showBackIcon();
                super.onQuitFullscreen(url, objects);
            }
        });
        // The player's state callback refetches the channel list and marks later loads to start
        // playing.
        tvPlayer.setStateListener(() -> {
            isAFreshed = true;
            loadStation();
        });
    }

    /**
     * 设置频道导航和页面
     */
    private void initIndicatorAndPager(@NonNull List<TvShowData.ListBean> listBeanList) {
        pagerNavigator = new PagerNavigator(listBeanList);
        // This method runs on every load, so old listeners are cleared; otherwise each earlier
        // onPageSelected listener would also fire.
        mViewPager.clearOnPageChangeListeners();
        CommonNavigator commonNavigator = new CommonNavigator(getContext());
        commonNavigator.setSkimOver(true);
        commonNavigator.setAdapter(pagerNavigator);
        // On reloads the existing adapter receives the new list through resetData; fragmentList's
        // new pages are passed only when the adapter is first created.
        if (mViewPager.getAdapter() instanceof TvRadioMainAdapter) {
            ((TvRadioMainAdapter) mViewPager.getAdapter()).resetData(listBeanList);
            magicIndicator.setNavigator(commonNavigator);
            ViewPagerHelper.bind(magicIndicator, mViewPager);
            // Page 0 is selected before this call adds its own listener below, so binding does not
            // start playback through onPageSelected.
            mViewPager.setCurrentItem(0);
        } else {
            TvRadioMainAdapter indicatorRecyclerAdapter = new TvRadioMainAdapter(getContext(), getChildFragmentManager(), listBeanList, fragmentList);
            mViewPager.setOffscreenPageLimit(8);
            mViewPager.setAdapter(indicatorRecyclerAdapter);
            magicIndicator.setNavigator(commonNavigator);
            ViewPagerHelper.bind(magicIndicator, mViewPager);
            mViewPager.setCurrentItem(0);
        }
        mViewPager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
                magicIndicator.onPageScrolled(position, positionOffset, positionOffsetPixels);
            }

            @Override
            public void onPageSelected(int position) {
                magicIndicator.onPageSelected(position);
                // The position indexes tvShowList and resets the program id; a channel with
                // neither an m3u8 nor a url shows a toast and leaves the previous stream playing.
                tvData = tvShowList.get(position);
                tvShowId = tvData.getTv_id();
                tvProgrameId = 0;
                if (TextUtils.isEmpty(tvData.getM3u8()) && TextUtils.isEmpty(tvData.getUrl())) {
                    UITools.toastShowLong(mContext, "播放地址错误");
                    return;
                }
                tvPlayer.setSeekBarShow(true);
                tvPlayer.setParams(tvData, false);
                tvPlayer.playVideo();
            }

            @Override
            public void onPageScrollStateChanged(int state) {
                magicIndicator.onPageScrollStateChanged(state);
            }
        });
    }

    private class PagerNavigator extends CommonNavigatorAdapter {
        private List<TvShowData.ListBean> categoryList;
        private int width;

        /**
         * Tab width depends on the count: if the window is 1080px and 2dp is 6px, one tab is
         * 1074px, two are 537px each, and three or more are 360px each, a third of the window.
         */
        PagerNavigator(List<TvShowData.ListBean> categoryList) {
            this.categoryList = categoryList;
            int windowWidth = UITools.getWindowWidth(mContext) - UITools.dip2px(mContext, 2);
            if (categoryList.size() == 1) {
                width = windowWidth;
            } else if (categoryList.size() == 2) {
                width = windowWidth / 2;
            } else {
                width = UITools.getWindowWidth(mContext) / 3;
            }
        }

        @Override
        public int getCount() {
            // A null list yields no tabs.
            return categoryList == null ? 0 : categoryList.size();
        }

        @Override
        public IPagerTitleView getTitleView(Context context, int index) {
            ColorTransitionPagerTitleView colorTransitionPagerTitleView = new ColorTransitionPagerTitleView(context);
            colorTransitionPagerTitleView.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 16);
            colorTransitionPagerTitleView.setNormalColor(Color.rgb(90, 90, 90));
            colorTransitionPagerTitleView.setSelectedColor(themeColor);
            colorTransitionPagerTitleView.setText(categoryList.get(index).getTv_name());
            colorTransitionPagerTitleView.setWidth(width);
            // Clicking a tab only moves the pager; the page listener then switches playback.
            colorTransitionPagerTitleView.setOnClickListener(v -> {
                AutoTrackerAgent.onViewClick(v);
                mViewPager.setCurrentItem(index);
            });
            return colorTransitionPagerTitleView;
        }

        @Override
        public IPagerIndicator getIndicator(Context context) {
            LinePagerIndicator linePagerIndicator = new LinePagerIndicator(context);
            linePagerIndicator.setColors(themeColor);
            return linePagerIndicator;
        }
    }

    /**
     * 切换频道或栏目
     */
    public void updateShows(int tvShowIdStr, int tvProgrameIdStr, String videoUrl, boolean isShowProgram) {
        // Sets the ids, shows the seek bar according to isShowProgram and plays the given address
        // with the current tvData.
        tvShowId = tvShowIdStr;
        tvProgrameId = tvProgrameIdStr;
        tvPlayer.setSeekBarShow(isShowProgram);
        tvPlayer.setParams(tvData, true);
        // 切换播放地址
        this.tvPlayer.playVideo(videoUrl);
    }

    /**
     * 播放电台
     */
    public void playStation() {
        // Requires a loaded channel list; on an empty tvShowList the get call throws
        // IndexOutOfBoundsException.
        int currentItem = mViewPager.getCurrentItem();
        tvData = tvShowList.get(currentItem);
        if (TextUtils.isEmpty(tvData.getM3u8()) && TextUtils.isEmpty(tvData.getUrl())) {
            UITools.toastShowLong(mContext, "播放地址错误");
            return;
        }
        tvShowId = tvData.getTv_id();
        tvProgrameId = 0;
        tvPlayer.setSeekBarShow(true);
        tvPlayer.setParams(tvData, true);
        // Plays the channel's url field, not its m3u8.
        tvPlayer.playVideo(tvData.getUrl());
    }

    /**
     * 事件处理
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void pauseVideo(String mString) {
        // Only the exact event string stop_tv_original pauses playback; any other string is
        // ignored.
        if (!TextUtils.isEmpty(mString) && mString.equals("stop_tv_original")) {
            GSYVideoManager.onPause();
        }
    }
}
