/*
 * Extends the standard GSY player with two overlay layers, one for each screen mode, and each is
 * run by its own BasePlayerDelegate. UI state callbacks go only to the delegate of the mode shown,
 * while data setters reach both, so either overlay is current after a switch. Advert addresses are
 * stored, so the pause advert appears at each pause and the watermark at each start of play. A
 * click listener receives star and casting taps, and setOrientation reports whether rotation may
 * open full screen.
 */
package com.pelbelio.news.mobile.live_xm.player;

import android.app.Activity;
import android.content.Context;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.OrientationEventListener;
import android.view.View;
import android.widget.CheckBox;

import com.pelbelio.news.mobile.live_xm.R;
import com.pelbelio.news.mobile.live_xm.player.model.SwitchVideoModel;
import com.pelbelio.news.mobile.live_xm.pojo.VideoItem;
import com.pelbelio.news.mobile.live_xm.video.utils.VideoUtils;
import com.shuyu.gsyvideoplayer.video.StandardGSYVideoPlayer;
import com.shuyu.gsyvideoplayer.video.base.GSYBaseVideoPlayer;

import java.util.List;

/**
 * The module's video player view. Over the video it shows the normal controls (views count and
 * time, title, star, casting) in its place, and the full-screen ones (danmaku, shot, share) in full
 * screen, each through its delegate; its pause and watermark adverts, and whether turning the
 * phone may take it full screen.
 */
public class FcPlayer extends StandardGSYVideoPlayer {

    /** The pages the pause and the watermark adverts open. */
    public String pauseExternal;
    public String waterExternal;
    /**
     * Null until setOrientation creates it and, where the device can detect orientation, enables
     * it.
     */
    public OrientationEventListener mOrientationEventListener;

    private BasePlayerDelegate mNormalDelegate;
    private BasePlayerDelegate mFullDelegate;
    private View mNormalLayer;
    private View mFullLayer;
    private boolean listMode;
    private boolean mOpenScreen;
    private VideoItem mParam;
    private OnClicksListener mClicksListener;
    /**
     * Kept after the setters, so later pauses and plays show the adverts again.
     */
    private String mPauseUrl;
    private String mWaterUrl;
    /**
     * Held by reference as given to setUp; null until that overload is used.
     */
    private List<SwitchVideoModel> mSwitchList;

    /** Told whether the player may now turn full screen with the phone. */
    public interface OnOrientationListener {
        void onOrientation(boolean enable);
    }

    public FcPlayer(Context context) {
        super(context);
    }

    public FcPlayer(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    public int getLayoutId() {
        return R.layout.live_xm_fc_player;
    }

    @Override
    protected void init(Context context) {
        // super.init inflates the layout from getLayoutId, so the layers can only be found after
        // it, and the delegates are set up inside that layout.
        super.init(context);
        mNormalLayer = findViewById(R.id.normal_layer);
        mFullLayer = findViewById(R.id.full_layer);
        mNormalDelegate = new NormalPlayerDelegate(context);
        mNormalDelegate.init(context, this);
        mFullDelegate = new FullPlayerDelegate(context);
        mFullDelegate.init(context, this);
        mOpenScreen = true;
        showLayer();
    }

    private BasePlayerDelegate delegate() {
        // Only the overlay matching the current mode gets state callbacks; the hidden one is left
        // as it was.
        return mIfCurrentIsFullscreen ? mFullDelegate : mNormalDelegate;
    }

    private void showLayer() {
        mNormalLayer.setVisibility(mIfCurrentIsFullscreen ? GONE : VISIBLE);
        mFullLayer.setVisibility(mIfCurrentIsFullscreen ? VISIBLE : GONE);
    }

    /** A player in a list row: no back button, it plays in its row until another one starts. */
    public void enableListMode() {
        // One-way: nothing here turns list mode off, so setListMode(false) leaves the player as it
        // was.
        listMode = true;
        getBackButton().setVisibility(GONE);
        mNormalDelegate.enableListMode();
        mFullDelegate.enableListMode();
    }

    public void setListMode(boolean listMode) {
        if (listMode) {
            enableListMode();
        }
    }

    public boolean isListMode() {
        return listMode;
    }

    public void enableTitle(boolean enable) {
        mNormalDelegate.enableTitle(enable);
    }

    /** The video shown: its star and title, and its comments as danmaku. */
    public void setParam(VideoItem param) {
        mParam = param;
        mNormalDelegate.setParam(param);
        mFullDelegate.setParam(param);
    }

    public VideoItem getParam() {
        return mParam;
    }

    public void setTimeAndCount(String count, String time) {
        mNormalDelegate.setTimeAndCount(count, time);
        mFullDelegate.setTimeAndCount(count, time);
    }

    /** The definitions it may play; it plays the first. */
    public boolean setUp(List<SwitchVideoModel> urls, boolean cacheWithPlay, String title) {
        mSwitchList = urls;
        // urls must hold at least one entry, since get(0) throws on an empty list; the other
        // entries are only stored for getSwitchList.
        return setUp(urls.get(0).getUrl(), cacheWithPlay, title);
    }

    public List<SwitchVideoModel> getSwitchList() {
        return mSwitchList;
    }

    /** The watermark advert shown while playing (none when url is null). */
    public void setWaterPath(String url, String external) {
        mWaterUrl = url;
        waterExternal = external;
        // While the player is already playing, the watermark shows at once; otherwise
        // changeUiToPlayingShow shows it at the next play.
        if (!TextUtils.isEmpty(url) && getCurrentState() == CURRENT_STATE_PLAYING) {
            delegate().showWaterAd(url, external);
        }
    }

    /** The advert shown on pause (none when url is null). */
    public void setPauseAd(String url, String external) {
        mPauseUrl = url;
        pauseExternal = external;
        // An empty or null address hides the pause advert on both overlays; a non-empty one is
        // shown only at the next pause.
        if (TextUtils.isEmpty(url)) {
            hidePauseAD();
        }
    }

    public void hidePauseAD() {
        mNormalDelegate.hidePauseAD();
        mFullDelegate.hidePauseAD();
    }

    public void setOnStartDanmuListener(OnClicksListener listener) {
        mClicksListener = listener;
    }

    public void onStar(CheckBox checkBox) {
        // Without a listener set through setOnStartDanmuListener, the tap is dropped.
        if (mClicksListener != null) {
            mClicksListener.onStar(checkBox);
        }
    }

    public void onDlna() {
        if (mClicksListener != null) {
            mClicksListener.onDlna();
        }
    }

    public void onShare() {
        VideoUtils.hookShare(getContext(), mParam, "视频");
    }

    /** Whether turning the phone may take the player full screen. */
    public void setOpenScreenListener(boolean open) {
        mOpenScreen = open;
    }

    /**
     * Watches the phone's turning: each turn tells the listener whether the player may go full
     * screen (it may while it plays and turning is open).
     */
    public void setOrientation(Activity activity, boolean isList, OnOrientationListener listener) {
        mOrientationEventListener = new OrientationEventListener(activity) {
            @Override
            public void onOrientationChanged(int orientation) {
                // ORIENTATION_UNKNOWN comes when the device lies nearly flat, which says nothing
                // about a turn.
                if (orientation == ORIENTATION_UNKNOWN) {
                    return;
                }
                boolean playing = getCurrentState() == CURRENT_STATE_PLAYING;
                // Example: open, playing, isList true and listMode false gives false; with isList
                // false, listMode no longer matters and the answer is true.
                listener.onOrientation(mOpenScreen && playing && (!isList || listMode));
            }
        };
        // On a device that cannot detect orientation the listener is never enabled, so it is never
        // told anything.
        if (mOrientationEventListener.canDetectOrientation()) {
            mOrientationEventListener.enable();
        }
    }

    /** In full screen. */
    public boolean getScreenState() {
        return mIfCurrentIsFullscreen;
    }

    @Override
    public GSYBaseVideoPlayer startWindowFullscreen(Context context, boolean actionBar, boolean statusBar) {
        GSYBaseVideoPlayer player = super.startWindowFullscreen(context, actionBar, statusBar);
        // Runs after super, so the layers follow the full-screen flag as it now stands;
        // quitWindowFullscreen does the same on the way back.
        showLayer();
        return player;
    }

    @Override
    public void quitWindowFullscreen() {
        super.quitWindowFullscreen();
        showLayer();
    }

    @Override
    public void onVideoPause() {
        super.onVideoPause();
        // The state is checked after super, so the advert shows only when the player has really
        // ended up paused.
        if (getCurrentState() == CURRENT_STATE_PAUSE && !TextUtils.isEmpty(mPauseUrl)) {
            delegate().showPauseAd(mPauseUrl, pauseExternal);
        }
    }

    @Override
    protected void changeUiToNormal() {
        // super is not called here or in the UI overrides below, so the base player's own control
        // changes for these states do not run, and the delegates take their place.
        delegate().hideCustomLoading();
        delegate().changeUiToNormal();
    }

    @Override
    protected void changeUiToPreparingShow() {
        delegate().showCustomLoading();
        delegate().changeUiToPreparingShow();
    }

    @Override
    protected void changeUiToPlayingShow() {
        delegate().hideCustomLoading();
        // Playing clears any pause advert from both overlays before the watermark goes up.
        hidePauseAD();
        if (!TextUtils.isEmpty(mWaterUrl)) {
            delegate().showWaterAd(mWaterUrl, waterExternal);
        }
    }

    @Override
    protected void changeUiToError() {
        delegate().hideCustomLoading();
    }

    @Override
    public void release() {
        // The base player is released first, then both overlays, whichever mode is shown.
        super.release();
        mNormalDelegate.release();
        mFullDelegate.release();
    }
}
