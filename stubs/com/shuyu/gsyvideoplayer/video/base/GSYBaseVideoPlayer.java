package com.shuyu.gsyvideoplayer.video.base;

import android.app.Activity;
import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.ProgressBar;

import com.shuyu.gsyvideoplayer.GSYVideoManager;
import com.shuyu.gsyvideoplayer.listener.VideoAllCallBack;
import com.shuyu.gsyvideoplayer.utils.CommonUtil;

import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;

/**
 * Stand-in for GSYVideoPlayer's base player view (com.shuyu:GSYVideoPlayer is not served). There
 * is no video renderer here: starting a URL fetches it, and an HLS playlist (#EXTM3U) answered
 * with 200 counts as playing; anything else is a play error. The views come from the subclass's
 * layout (getLayoutId) by the library's id names: start, fullscreen, back, thumb, layout_top,
 * layout_bottom, loading, bottom_progressbar, lock_screen. Full screen puts a copy of the player
 * over the activity's content.
 */
public abstract class GSYBaseVideoPlayer extends FrameLayout {
    public static final int CURRENT_STATE_NORMAL = 0, CURRENT_STATE_PREPAREING = 1, CURRENT_STATE_PLAYING = 2,
            CURRENT_STATE_PLAYING_BUFFERING_START = 3, CURRENT_STATE_PAUSE = 5, CURRENT_STATE_AUTO_COMPLETE = 6,
            CURRENT_STATE_ERROR = 7;

    private static final Handler MAIN = new Handler(Looper.getMainLooper());

    protected Context mContext;
    protected boolean mIfCurrentIsFullscreen;
    protected boolean mNeedLockFull;
    protected int mCurrentState = CURRENT_STATE_NORMAL;
    protected String mUrl;
    protected View mStartButton;
    protected View mLoadingProgressBar;
    protected ImageView mFullscreenButton;
    protected ImageView mBackButton;
    protected ImageView mLockScreen;
    protected ViewGroup mTopContainer;
    protected ViewGroup mBottomContainer;
    protected ViewGroup mThumbImageViewLayout;
    protected ProgressBar mBottomProgressBar;
    protected View mThumbImageView;
    protected VideoAllCallBack mVideoAllCallBack;
    /** The inline player a full-screen copy came from, and the copy an inline player shows. */
    private GSYBaseVideoPlayer fullOrigin, fullPlayer;
    private int playSerial;

    public GSYBaseVideoPlayer(Context context) {
        super(context);
        init(context);
    }

    public GSYBaseVideoPlayer(Context context, Boolean fullFlag) {
        super(context);
        mIfCurrentIsFullscreen = fullFlag;
        init(context);
    }

    public GSYBaseVideoPlayer(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }

    public abstract int getLayoutId();

    protected void init(Context context) {
        mContext = context;
        View.inflate(context, getLayoutId(), this);
        mStartButton = find("start");
        mLoadingProgressBar = find("loading");
        mFullscreenButton = find("fullscreen");
        mBackButton = find("back");
        mLockScreen = find("lock_screen");
        mTopContainer = find("layout_top");
        mBottomContainer = find("layout_bottom");
        mThumbImageViewLayout = find("thumb");
        mBottomProgressBar = find("bottom_progressbar");
        if (mStartButton != null) mStartButton.setOnClickListener(v -> clickStartIcon());
        if (mBackButton != null) mBackButton.setOnClickListener(v -> {
            if (fullOrigin != null) fullOrigin.onBackFullscreen();
        });
    }

    @SuppressWarnings("unchecked")
    private <T extends View> T find(String name) {
        int id = getResources().getIdentifier(name, "id", getContext().getPackageName());
        return id == 0 ? null : (T) findViewById(id);
    }

    public boolean setUp(String url, boolean cacheWithPlay, String title) {
        mUrl = url;
        setStateAndUi(CURRENT_STATE_NORMAL);
        return true;
    }

    public String getUrl() {
        return mUrl;
    }

    public int getCurrentState() {
        return mCurrentState;
    }

    /** Starts the URL set up: preparing, then playing or an error once it has been fetched. */
    public void startPlayLogic() {
        GSYVideoManager.instance().setListener(this);
        setStateAndUi(CURRENT_STATE_PREPAREING);
        final int serial = ++playSerial;
        final String url = mUrl;
        new Thread(() -> {
            boolean ok = canPlay(url);
            MAIN.post(() -> {
                if (serial != playSerial || mCurrentState != CURRENT_STATE_PREPAREING) return;
                setStateAndUi(ok ? CURRENT_STATE_PLAYING : CURRENT_STATE_ERROR);
            });
        }, "gsy-prepare").start();
    }

    private static boolean canPlay(String url) {
        if (url == null || url.isEmpty()) return false;
        try {
            HttpURLConnection connection = (HttpURLConnection) new URL(url).openConnection();
            connection.setConnectTimeout(5000);
            connection.setReadTimeout(5000);
            try {
                if (connection.getResponseCode() != 200) return false;
                byte[] head = new byte[7];
                try (InputStream in = connection.getInputStream()) {
                    int n = in.read(head);
                    return n == 7 && "#EXTM3U".equals(new String(head, StandardCharsets.US_ASCII));
                }
            } finally {
                connection.disconnect();
            }
        } catch (Exception e) {
            return false;
        }
    }

    protected void clickStartIcon() {
        if (mCurrentState == CURRENT_STATE_PLAYING) {
            onVideoPause();
        } else if (mCurrentState == CURRENT_STATE_PAUSE) {
            onVideoResume();
        } else {
            startPlayLogic();
        }
    }

    public void onVideoPause() {
        if (mCurrentState == CURRENT_STATE_PLAYING) setStateAndUi(CURRENT_STATE_PAUSE);
    }

    public void onVideoResume() {
        if (mCurrentState == CURRENT_STATE_PAUSE) setStateAndUi(CURRENT_STATE_PLAYING);
    }

    /** Stops and goes back to the cover. */
    public void release() {
        playSerial++;
        setStateAndUi(CURRENT_STATE_NORMAL);
    }

    protected void setStateAndUi(int state) {
        mCurrentState = state;
        switch (state) {
            case CURRENT_STATE_NORMAL:
                changeUiToNormal();
                break;
            case CURRENT_STATE_PREPAREING:
                changeUiToPreparingShow();
                break;
            case CURRENT_STATE_PLAYING:
                changeUiToPlayingShow();
                break;
            case CURRENT_STATE_PAUSE:
                changeUiToPauseShow();
                break;
            case CURRENT_STATE_PLAYING_BUFFERING_START:
                changeUiToPlayingBufferingShow();
                break;
            case CURRENT_STATE_AUTO_COMPLETE:
                changeUiToCompleteShow();
                break;
            case CURRENT_STATE_ERROR:
                changeUiToError();
                break;
        }
    }

    protected abstract void changeUiToNormal();

    protected abstract void changeUiToPreparingShow();

    protected abstract void changeUiToPlayingShow();

    protected abstract void changeUiToPauseShow();

    protected abstract void changeUiToPlayingBufferingShow();

    protected abstract void changeUiToCompleteShow();

    protected abstract void changeUiToError();

    protected void setViewShowState(View view, int visibility) {
        if (view != null) view.setVisibility(visibility);
    }

    public void setThumbImageView(View view) {
        if (mThumbImageViewLayout == null || view == null) return;
        if (view.getParent() != mThumbImageViewLayout) {
            mThumbImageViewLayout.removeAllViews();
            if (view.getParent() != null) ((ViewGroup) view.getParent()).removeView(view);
            mThumbImageViewLayout.addView(view, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
        }
        mThumbImageView = view;
    }

    public View getThumbImageView() {
        return mThumbImageView;
    }

    public ImageView getFullscreenButton() {
        return mFullscreenButton;
    }

    public ImageView getBackButton() {
        return mBackButton;
    }

    public void setVideoAllCallBack(VideoAllCallBack callBack) {
        mVideoAllCallBack = callBack;
    }

    public boolean isIfCurrentIsFullscreen() {
        return mIfCurrentIsFullscreen;
    }

    /**
     * Shows a copy of this player (same class, made with the full-screen flag) over the
     * activity's content, playing the same URL; this player counts as full screen until
     * onBackFullscreen.
     */
    public GSYBaseVideoPlayer startWindowFullscreen(Context context, boolean actionBar, boolean statusBar) {
        Activity activity = CommonUtil.scanForActivity(context);
        ViewGroup content = activity.findViewById(android.R.id.content);
        try {
            fullPlayer = getClass().getConstructor(Context.class, Boolean.class).newInstance(activity, true);
        } catch (Exception e) {
            throw new IllegalStateException(e);
        }
        fullPlayer.fullOrigin = this;
        fullPlayer.mUrl = mUrl;
        fullPlayer.mVideoAllCallBack = mVideoAllCallBack;
        fullPlayer.setStateAndUi(mCurrentState);
        // the way back from full screen
        if (fullPlayer.mBackButton != null) fullPlayer.mBackButton.setVisibility(VISIBLE);
        content.addView(fullPlayer, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
        mIfCurrentIsFullscreen = true;
        return fullPlayer;
    }

    /** Takes the full-screen copy away and tells the callback. */
    public void onBackFullscreen() {
        if (fullPlayer == null) return;
        ViewGroup parent = (ViewGroup) fullPlayer.getParent();
        if (parent != null) parent.removeView(fullPlayer);
        fullPlayer = null;
        mIfCurrentIsFullscreen = false;
        if (mVideoAllCallBack != null) mVideoAllCallBack.onQuitFullscreen(mUrl);
    }
}
