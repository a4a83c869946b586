/*
 * Video player view built on GSYVideoPlayer's standard player. It adds a stream picker, sharing,
 * screen casting and a custom loading animation. Callers call setSeekBarShow, then setParams with
 * a channel, then playVideo. Every URL that is played or cast first gets an Authorization
 * access-key parameter. The player's UI-state callbacks switch the loading view, set a shared
 * playing flag in ServerConfig, pause music and report errors. Going fullscreen creates a second
 * TvPlayer, which receives the same channel and live flag.
 */
package com.ixnevex.tvlive2.view.video;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;

import androidx.annotation.RequiresApi;

import com.bumptech.glide.Glide;
import com.shuyu.gsyvideoplayer.GSYVideoManager;
import com.shuyu.gsyvideoplayer.model.VideoOptionModel;
import com.shuyu.gsyvideoplayer.video.StandardGSYVideoPlayer;
import com.shuyu.gsyvideoplayer.video.base.GSYBaseVideoPlayer;
import com.ixnevex.fc.musicplayer.MusicPlayer;
import com.ixnevex.tmkit.dev.track2.AutoTrackerAgent;
import com.ixnevex.tvlive2.ServerConfig;
import com.ixnevex.tvlive2.UITools;
import com.ixnevex.tvlive2.adapter.StreamAdapter;
import com.pelnelix.ventures.devkit.pojo.AppConfig;
import com.ixnevex.tvlive2.data.AppConfiger;
import com.ixnevex.tvlive2.data.SharpnessData;
import com.ixnevex.tvlive2.data.TvShowData;
import com.ixnevex.tvlive2.view.callback.TvPlayerStateListener;
import com.pelnelix.ventures.share.bean.TMLinkShare;
import com.xw.dlnaplayer.ui.SearchDialogActivity;
import com.xw.tvlive2.R;

import java.util.ArrayList;
import java.util.List;

import moe.codeest.enviews.ENDownloadView;

//播放器控件
public class TvPlayer extends StandardGSYVideoPlayer {

    private PlayerLoadingView loadingView;
    private LinearLayout linearTime;
    private TextView tvSharpness;
    private ImageView imageShare;
    private ImageView imageDlna;
    /**
     * urlPath is the key-appended URL last set or played, and casting sends it. coverUrl prefers
     * the channel's m3u8_img over img and is reloaded into the thumbnail when the UI returns to
     * normal.
     */
    private String urlPath, coverUrl;
    /**
     * The popup's adapter holds this same list instance, so setParams clears and refills it
     * instead of replacing it.
     */
    private List<SharpnessData> sharpnessList = new ArrayList<>();
    private PopupWindow popupWindow;
    private StreamAdapter streamAdapter;
    private TvShowData.ListBean tvData;
    /**
     * Set by setSeekBarShow. setParams builds stream choices only when this is true, and casting
     * passes it on as an extra.
     */
    private boolean isLiveShow;
    private TvPlayerStateListener stateListener;
    /**
     * Used only to reload the cover with Glide; while it is null, changeUiToNormal skips the
     * reload.
     */
    private Activity activity;
    /**
     * Fetched in init and fetched again by setDlnaView while still null. Its projectionSwitch
     * decides whether the cast button is shown.
     */
    private AppConfig.Config config;

    public TvPlayer(Context context, Boolean fullFlag) {
        super(context, fullFlag);
    }

    public TvPlayer(Context context) {
        super(context);
    }

    public TvPlayer(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setStateListener(TvPlayerStateListener stateListener) {
        this.stateListener = stateListener;
    }

    public void setActivity(Activity activity){
        this.activity = activity;
    }

    @Override
    public int getLayoutId() {
        return R.layout.tv_live2_palyer_layout;
    }

    @RequiresApi(api = Build.VERSION_CODES.M)
    @Override
    protected void init(Context context) {
        super.init(context);
        // The views are looked up only after super.init has built the layout returned by
        // getLayoutId.
        tvSharpness = findViewById(R.id.tv_sharpness);
        imageShare = findViewById(R.id.image_share);
        linearTime = findViewById(R.id.linear_time);
        loadingView = findViewById(R.id.loading_constom);
        imageDlna = findViewById(R.id.image_dlna);

        //获取Config信息
        config = AppConfiger.getInstance().getConfig(getContext());

        setDlnaView();

        // Each click is first reported to AutoTrackerAgent and then handled.
        tvSharpness.setOnClickListener(view -> {
            AutoTrackerAgent.onViewClick(view);
            onSharpnessClick(view);
        });

        imageShare.setOnClickListener(view -> {
            AutoTrackerAgent.onViewClick(view);
            onShareClick(view);
        });
    }

    private void onSharpnessClick(View view) {
        // Opens the picker only when there are at least two streams to choose from.
        if (!sharpnessList.isEmpty() && sharpnessList.size() > 1) {
            showPopupWindow();
        }
    }

    private void onShareClick(View view) {
        // Requires setParams to have supplied tvData. The description is the current programme
        // name, or the channel name when the programme name is empty.
        TMLinkShare tmLinkShare = new TMLinkShare();
        tmLinkShare.setTitle(tvData.getTv_name());
        tmLinkShare.setDescription(TextUtils.isEmpty(tvData.getNow_tv_program_name()) ?
                tvData.getTv_name() : tvData.getNow_tv_program_name());
        tmLinkShare.setThumb(tvData.getM3u8_img());
        tmLinkShare.setUrl(tvData.getShare_url());

        UITools.share(mContext, tmLinkShare, null);
    }

    private void setDlnaView() {
        // Runs from init and from every setParams call, so the cast button follows the config even
        // if the first fetch returned null.
        if(config == null) config = AppConfiger.getInstance().getConfig(getContext());
        if(config != null && config.projectionSwitch){
            imageDlna.setVisibility(VISIBLE);
            imageDlna.setOnClickListener(view -> {
                AutoTrackerAgent.onViewClick(view);
                onDlnaClick(view);
            });
        }else{
            imageDlna.setVisibility(GONE);
        }
    }

    private void onDlnaClick(View view) {
        // Playback is paused before the check, so it pauses even when the URL is empty and only a
        // toast follows.
        onVideoPause();
        if(!TextUtils.isEmpty(urlPath)){
            Intent it = new Intent(getContext(), SearchDialogActivity.class);
            it.putExtra("video_url", urlPath);
            it.putExtra("is_live_show", isLiveShow);
            getContext().startActivity(it);
        }else{
            UITools.toastShowLong(getContext(), "播放地址为空");
        }
    }

    private void showLoading() {
        // Stopping first means start always runs on a stopped view, even if the animation was
        // already running.
        hideLoading();
        if(loadingView != null){
            loadingView.setVisibility(VISIBLE);
            loadingView.start();
        }
    }

    private void hideLoading() {
        if(loadingView != null){
            loadingView.setVisibility(INVISIBLE);
            loadingView.stop();
        }
    }

    public void setSeekBarShow(boolean isLive) {
        this.isLiveShow = isLive;
        // Live streams hide the time row. INVISIBLE keeps its space, so the rest of the bottom bar
        // does not move.
        if (isLive) {
            linearTime.setVisibility(INVISIBLE);
        } else {
            linearTime.setVisibility(VISIBLE);
        }
    }

    public void showBackIcon() {
        ImageView backView = getBackButton();
        if (backView != null) {
            // The back button is shown only while this player is fullscreen.
            if (mIfCurrentIsFullscreen) {
                backView.setVisibility(VISIBLE);
            } else {
                backView.setVisibility(GONE);
            }
        }
    }

    /**
     * Stores the channel and rebuilds the stream choices; isAdvertising only hides the stream
     * label. A null channel leaves the previous URL, cover and list as they were.
     */
    public void setParams(TvShowData.ListBean tvData, boolean isAdvertising) {
        this.tvData = tvData;
        setDlnaView();

        if (tvData != null) {
            urlPath = getAddAccessKeyUrl(tvData.getM3u8());
            coverUrl = !TextUtils.isEmpty(tvData.getM3u8_img()) ? tvData.getM3u8_img() : tvData.getImg();
            sharpnessList.clear();
            // Choices are collected only for live shows, in the order m3u8, hd_m3u8, fhd_m3u8, and
            // empty URLs are skipped. For non-live content the list stays empty and the label is
            // hidden.
            if (isLiveShow) {

                //清晰度有3个地址
                if(!TextUtils.isEmpty(tvData.getM3u8())){
                    sharpnessList.add(new SharpnessData(tvData.getStream_key(), tvData.getM3u8()));
                }

                if(!TextUtils.isEmpty(tvData.getHd_m3u8())){
                    sharpnessList.add(new SharpnessData(tvData.getStream_hd_key(), tvData.getHd_m3u8()));
                }

                if(!TextUtils.isEmpty(tvData.getFhd_m3u8())){
                    sharpnessList.add(new SharpnessData(tvData.getStream_fhd_key(), tvData.getFhd_m3u8()));
                }
            }

            // Example: a live channel with m3u8 and hd_m3u8 but no fhd_m3u8 gives two entries, so
            // the label shows the first entry's stream key. With one entry, or during an advert,
            // the label is hidden.
            if (sharpnessList.size() >= 2 && !isAdvertising) {
                tvSharpness.setText(sharpnessList.get(0).getStreamKey()); //默认为第一个
                tvSharpness.setVisibility(VISIBLE);
            } else {
                tvSharpness.setVisibility(GONE);
            }
        }
    }

    public boolean getScreenState() {
        return mIfCurrentIsFullscreen;
    }

    public void playVideo() {
        // Plays the channel's m3u8 URL; tvData must already be set.
        playVideo(tvData.getM3u8());
    }

    public void playVideo(String url) {
        urlPath = getAddAccessKeyUrl(url);
        // Releases any player GSYVideoManager is running before this URL is set up.
        GSYVideoManager.releaseAllVideos();
        VideoOptionModel videoOptionModel = new VideoOptionModel(1, "dns_cache_clear", 1);
        List<VideoOptionModel> list = new ArrayList<>();
        list.add(videoOptionModel);
        // Replaces the manager's option list with this single entry on every call.
        GSYVideoManager.instance().setOptionModelList(list);//DNS缓存清理

        setUp(urlPath,
                false, null);
        startPlayLogic();
    }

    /**
     * The popup and its adapter are built on the first call and reused afterwards. The popup width
     * is measured only from the entries present at that first build.
     */
    private void showPopupWindow() {

        if (popupWindow == null) {
            //PopupWindow布局文件
            View contentView = LayoutInflater.from(mContext)
                    .inflate(R.layout.tv_live2_stream_popup_layout, null);
            ListView listView = contentView.findViewById(R.id.popup_listView);
            streamAdapter = new StreamAdapter(sharpnessList, mContext);
            listView.setAdapter(streamAdapter);
            listView.setOnItemClickListener((parent, view, position, id) -> {
                tvSharpness.setText(sharpnessList.get(position).getStreamKey());
                // playVideo applies getAddAccessKeyUrl again, but the URL is left unchanged
                // because it already contains Authorization.
                playVideo(getAddAccessKeyUrl(sharpnessList.get(position).getM3u8()));
                popupWindow.dismiss();
            });

            popupWindow = new PopupWindow(contentView, measureContentWidth(streamAdapter, mContext), ViewGroup.LayoutParams.WRAP_CONTENT);
            //控制按键外部点击
            popupWindow.setOutsideTouchable(true);
            popupWindow.setFocusable(true);
        }
        // Refreshes the rows, because setParams may have refilled sharpnessList since the popup
        // was last shown.
        streamAdapter.notifyDataSetChanged();
        // Drops below the stream label, right-aligned to it and shifted by (-10, 10) pixels.
        popupWindow.showAsDropDown(tvSharpness, -10, 10, Gravity.RIGHT);
    }

    /**
     * 计算并获取内容宽度
     */
    public static int measureContentWidth(StreamAdapter adapter, Context context) {
        // Returns the widest natural row width, or 0 for an empty adapter. Each row is measured
        // with UNSPECIFIED specs inside a throwaway FrameLayout parent. A row view is reused as
        // convertView only while the view type stays the same.
        ViewGroup mMeasureParent = null;
        int maxWidth = 0;
        View itemView = null;
        int itemType = 0;
        final int widthMeasureSpec =
                View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED);
        final int heightMeasureSpec =
                View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED);
        final int count = adapter.getCount();
        for (int i = 0; i < count; i++) {
            final int positionType = adapter.getItemViewType(i);
            // A change of type discards the recycled view, so getView never receives a view of
            // another type.
            if (positionType != itemType) {
                itemType = positionType;
                itemView = null;
            }
            if (mMeasureParent == null) {
                mMeasureParent = new FrameLayout(context);
            }
            itemView = adapter.getView(i, itemView, mMeasureParent);
            itemView.measure(widthMeasureSpec, heightMeasureSpec);
            final int itemWidth = itemView.getMeasuredWidth();
            if (itemWidth > maxWidth) {
                maxWidth = itemWidth;
            }
        }
        return maxWidth;
    }

    @Override
    public GSYBaseVideoPlayer startWindowFullscreen(Context context, boolean actionBar, boolean statusBar) {
        // The superclass returns a separate player instance for the fullscreen window. Without the
        // copy below, it would have no channel, live flag or stream list.
        GSYBaseVideoPlayer baseVideoPlayer = super.startWindowFullscreen(context, actionBar, statusBar);
        if (baseVideoPlayer instanceof TvPlayer) {
            cloneMyParam(((TvPlayer) baseVideoPlayer));
        }
        return baseVideoPlayer;
    }

    private void cloneMyParam(TvPlayer baseVideoPlayer) {

        // The live flag is copied before setParams so the fullscreen copy builds its stream list.
        // isAdvertising is false here, so the label shows whenever two or more streams exist.
        baseVideoPlayer.setSeekBarShow(isLiveShow);
        baseVideoPlayer.setParams(tvData, false);
    }

    @Override
    protected void changeUiToNormal() {
        hideLoading();
        setViewShowState(mTopContainer, INVISIBLE);
        setViewShowState(mBottomContainer, INVISIBLE);
        setViewShowState(mStartButton, VISIBLE);
        setViewShowState(mLoadingProgressBar, INVISIBLE);
        setViewShowState(mThumbImageViewLayout, VISIBLE);
        setViewShowState(mBottomProgressBar, VISIBLE);
        setViewShowState(mLockScreen, (mIfCurrentIsFullscreen && mNeedLockFull)
                ? VISIBLE : GONE);
        updateStartImage();

        if (mLoadingProgressBar instanceof ENDownloadView) {
            ((ENDownloadView) mLoadingProgressBar).reset();
        }
        //重置底层的封面
        ImageView imageView = (ImageView) getThumbImageView();
        // The cover is reloaded only when setActivity was called with an activity that is not
        // destroyed.
        if (imageView != null && activity != null && !activity.isDestroyed()) {
            Glide.with(activity).load(coverUrl).into(imageView);
            setThumbImageView(imageView);
        }
    }

    @Override
    protected void changeUiToPreparingShow() {

        // Preparing shows the custom loading view together with the top and bottom bars, and hides
        // the start button.
        showLoading();

        setViewShowState(mTopContainer, VISIBLE);
        setViewShowState(mBottomContainer, VISIBLE);
        setViewShowState(mStartButton, INVISIBLE);
        setViewShowState(mLoadingProgressBar, VISIBLE);
        setViewShowState(mThumbImageViewLayout, VISIBLE);
        setViewShowState(mBottomProgressBar, VISIBLE);
        setViewShowState(mLockScreen, GONE);

        if (mLoadingProgressBar instanceof ENDownloadView) {
            if (((ENDownloadView) mLoadingProgressBar).getCurrentState() == 0) {
                ((ENDownloadView) mLoadingProgressBar).start();
            }
        }
    }

    @Override
    protected void changeUiToClear() {
        // Of the clear variants, only buffering (changeUiToPlayingBufferingClear) shows the
        // loading view; the others hide it.
        super.changeUiToClear();
        hideLoading();
    }

    @Override
    protected void changeUiToPrepareingClear() {
        super.changeUiToPrepareingClear();
        hideLoading();
    }

    @Override
    protected void changeUiToPlayingBufferingClear() {
        super.changeUiToPlayingBufferingClear();
        showLoading();
    }

    @Override
    protected void changeUiToCompleteClear() {
        super.changeUiToCompleteClear();
        hideLoading();
    }

    @Override
    protected void changeUiToPlayingShow() {
        // Reaching the playing state pauses the app's music player when its service is running and
        // playing. It also sets the shared tvPlayerIsPlaying flag, which pause and completion
        // reset to false.
        super.changeUiToPlayingShow();
        hideLoading();

        //暂停正在播放的音乐
        if(MusicPlayer.isInitialize() && MusicPlayer.getInstance().isRunningPlayService() && MusicPlayer.getInstance().isPlaying()){
            MusicPlayer.getInstance().pause();
        }

        setViewShowState(mBottomProgressBar, VISIBLE);
        ServerConfig.tvPlayerIsPlaying = true;
    }

    @Override
    protected void changeUiToPauseShow() {
        super.changeUiToPauseShow();
        hideLoading();
        setViewShowState(mBottomProgressBar, VISIBLE);
        ServerConfig.tvPlayerIsPlaying = false;
    }

    @Override
    protected void changeUiToPlayingBufferingShow() {

        super.changeUiToPlayingBufferingShow();
        // Buffering during playback shows the loading view again, and the bottom progress bar
        // stays visible.
        showLoading();
        setViewShowState(mBottomProgressBar, VISIBLE);
    }

    @Override
    protected void changeUiToCompleteShow() {
        super.changeUiToCompleteShow();
        hideLoading();
        setViewShowState(mBottomProgressBar, VISIBLE);
        ServerConfig.tvPlayerIsPlaying = false;
    }

    @Override
    protected void changeUiToError() {
        // After hiding the loading view, the error is passed to the listener; with no listener it
        // is only logged.
        super.changeUiToError();
        hideLoading();
        setViewShowState(mBottomProgressBar, INVISIBLE);
        Log.d("info", "========电视播放错误=====");
        if (stateListener != null) {
            stateListener.onError();
        }
    }

    /**
     * Adds the access key as an Authorization parameter unless the URL already contains that text
     * anywhere. The separator depends on whether a query already exists: a.m3u8 gets
     * ?Authorization= plus the key, while a.m3u8?x=1 gets &Authorization=. Calling it twice leaves
     * the URL as it was after the first call. The logged copy replaces everything after
     * Authorization= up to the next & with ***.
     */
    public String getAddAccessKeyUrl(String url){
        if(!url.contains("Authorization")){
            if(url.contains("?")){
                url = url + "&Authorization=" + ServerConfig.getAccessKey(getContext());
            }else{
                url = url + "?Authorization="+ ServerConfig.getAccessKey(getContext());
            }
        }
        //日志中隐藏访问密钥
        Log.e("info", "=====播放地址=====" + url.replaceAll("Authorization=[^&]*", "Authorization=***"));

        return url;
    }
}
