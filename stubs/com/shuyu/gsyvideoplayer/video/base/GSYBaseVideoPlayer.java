/*
 * Stand-in for GSYVideoPlayer's base player view (see GSYVideoManager): a frame showing the cover
 * (thumb) with a start button over it and a fullscreen button; start makes it the playing player.
 * Nothing is decoded: starting fetches the address first, and an address the server doesn't
 * answer with media (an error status, a JSON error) is a play error; otherwise the state says it
 * plays. A subclass with a layout (getLayoutId) takes its views from it by the library's id names
 * (start, fullscreen, back, thumb, layout_top, layout_bottom, loading, bottom_progressbar,
 * lock_screen), and its changeUiTo... methods are told each state. It keeps its position (the time it
 * has played, from a seek to start), may wait after preparing until told to start, and its shot is
 * a picture of what it shows.
 */
package com.shuyu.gsyvideoplayer.video.base;

import android.app.Activity;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.os.SystemClock;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import com.shuyu.gsyvideoplayer.GSYVideoManager;
import com.shuyu.gsyvideoplayer.listener.GSYMediaPlayerListener;
import com.shuyu.gsyvideoplayer.listener.GSYVideoShotListener;
import com.shuyu.gsyvideoplayer.listener.VideoAllCallBack;
import com.shuyu.gsyvideoplayer.utils.CommonUtil;

import java.io.File;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.concurrent.FutureTask;
import java.util.concurrent.TimeUnit;

public class GSYBaseVideoPlayer extends FrameLayout implements GSYMediaPlayerListener {

    /**
     * Only these five states here; the library's buffering and auto-complete states are missing,
     * so setState never calls a subclass's changeUiTo methods for them.
     */
    public static final int CURRENT_STATE_NORMAL = 0;
    public static final int CURRENT_STATE_PREPAREING = 1;
    public static final int CURRENT_STATE_PLAYING = 2;
    public static final int CURRENT_STATE_PAUSE = 5;
    public static final int CURRENT_STATE_ERROR = 7;

    protected Context mContext;
    protected ViewGroup mTopContainer;
    protected ViewGroup mBottomContainer;
    protected View mLoadingProgressBar;
    protected View mBottomProgressBar;
    protected ImageView mLockScreen;
    protected boolean mNeedLockFull;
    protected View mThumbImageView;

    protected FrameLayout mThumbImageViewLayout;
    protected TextView mStartButton;
    protected ImageView mFullscreenButton;
    protected ImageView mBackButton;
    protected VideoAllCallBack mVideoAllCallBack;
    protected String mUrl;
    protected String mPlayTag = "";
    protected int mPlayPosition = -1;
    protected int mCurrentState = CURRENT_STATE_NORMAL;
    protected boolean mIfCurrentIsFullscreen;
    protected long mSeekOnStart;
    protected boolean mStartAfterPrepared = true;
    protected boolean mLooping;
    protected boolean mIsTouchWiget = true;
    protected boolean mIsTouchWigetFull = true;
    protected boolean mShowFullAnimation = true;
    protected boolean mAutoFullWithSize;
    /** the position played before the current run, and when the run began (uptime) */
    private long mPlayedMs;
    private long mRunStartedAt = -1;

    public GSYBaseVideoPlayer(Context context) {
        this(context, (AttributeSet) null);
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

    /** The player's own layout; 0 for the plain one built here. */
    public int getLayoutId() {
        return 0;
    }

    protected void init(Context context) {
        mContext = context;
        setBackgroundColor(Color.BLACK);
        if (getLayoutId() != 0) {
            View.inflate(context, getLayoutId(), this);
            mThumbImageViewLayout = find("thumb");
            mStartButton = find("start");
            mFullscreenButton = find("fullscreen");
            mBackButton = find("back");
            mTopContainer = find("layout_top");
            mBottomContainer = find("layout_bottom");
            mLoadingProgressBar = find("loading");
            mBottomProgressBar = find("bottom_progressbar");
            mLockScreen = find("lock_screen");
            // A click while paused calls startPlayLogic, which refetches the URL and restarts the
            // count from the seek, 0 unless set; the library's start button resumes where it
            // paused.
            mStartButton.setOnClickListener(v -> {
                if (mCurrentState == CURRENT_STATE_PLAYING) {
                    onVideoPause();
                } else {
                    startPlayLogic();
                }
            });
            mBackButton.setOnClickListener(v -> onBackFullscreen());
            return;
        }
        mThumbImageViewLayout = new FrameLayout(context);
        addView(mThumbImageViewLayout, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
        mStartButton = new TextView(context);
        mStartButton.setText("播放");
        mStartButton.setTextColor(Color.WHITE);
        // The same toggle as the inflated layout's start view.
        mStartButton.setOnClickListener(v -> {
            if (mCurrentState == CURRENT_STATE_PLAYING) {
                onVideoPause();
            } else {
                startPlayLogic();
            }
        });
        addView(mStartButton, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT, Gravity.CENTER));
        mFullscreenButton = new ImageView(context);
        mFullscreenButton.setImageResource(android.R.drawable.ic_menu_crop);
        addView(mFullscreenButton, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT, Gravity.END | Gravity.BOTTOM));
        mBackButton = new ImageView(context);
        mBackButton.setImageResource(android.R.drawable.ic_menu_revert);
        mBackButton.setVisibility(GONE);
        mBackButton.setOnClickListener(v -> {
            if (mIfCurrentIsFullscreen) {
                quitWindowFullscreen();
            }
        });
        addView(mBackButton, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT, Gravity.START | Gravity.TOP));
    }

    @SuppressWarnings("unchecked")
    private <T extends View> T find(String name) {
        int id = getResources().getIdentifier(name, "id", getContext().getPackageName());
        return id == 0 ? null : (T) findViewById(id);
    }

    /**
     * Only the URL is kept and it always returns true; cacheWithPlay and title are ignored, which
     * the library's setUp applies.
     */
    public boolean setUp(String url, boolean cacheWithPlay, String title) {
        mUrl = url;
        return true;
    }

    /**
     * cachePath is dropped as well.
     */
    public boolean setUp(String url, boolean cacheWithPlay, File cachePath, String title) {
        return setUp(url, cacheWithPlay, title);
    }

    public String getUrl() {
        return mUrl;
    }

    public void setThumbImageView(View view) {
        mThumbImageViewLayout.removeAllViews();
        if (view.getParent() != null) {
            ((ViewGroup) view.getParent()).removeView(view);
        }
        mThumbImageViewLayout.addView(view, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
        mThumbImageView = view;
    }

    public View getThumbImageView() {
        return mThumbImageView;
    }

    public void setPlayTag(String playTag) {
        mPlayTag = playTag;
    }

    public String getPlayTag() {
        return mPlayTag;
    }

    public void setPlayPosition(int playPosition) {
        mPlayPosition = playPosition;
    }

    public int getPlayPosition() {
        return mPlayPosition;
    }

    public void setVideoAllCallBack(VideoAllCallBack callBack) {
        mVideoAllCallBack = callBack;
    }

    public View getFullscreenButton() {
        return mFullscreenButton;
    }

    public ImageView getBackButton() {
        return mBackButton;
    }

    public View getStartButton() {
        return mStartButton;
    }

    public int getCurrentState() {
        return mCurrentState;
    }

    /** Starts playing this player's URL (nothing when it has none), stopping any other. */
    public void startPlayLogic() {
        if (mUrl == null || mUrl.isEmpty()) {
            return;
        }
        if (mVideoAllCallBack != null) {
            mVideoAllCallBack.onStartPrepared(mUrl);
        }
        GSYVideoManager.instance().setPlaying(this);
        setState(CURRENT_STATE_PREPAREING);
        // canPlay blocks this thread, often the main one, for up to 10 s, where the library
        // prepares asynchronously and reports an error later.
        if (!canPlay(mUrl)) {
            setState(CURRENT_STATE_ERROR);
            return;
        }
        mPlayedMs = Math.max(0, mSeekOnStart);
        mSeekOnStart = 0;
        if (mStartAfterPrepared) {
            setState(CURRENT_STATE_PLAYING);
        }
        if (mVideoAllCallBack != null) {
            mVideoAllCallBack.onPrepared(mUrl);
        }
    }

    /** Starts a player that prepared and waited (setStartAfterPrepared false). */
    public void startAfterPrepared() {
        if (mCurrentState == CURRENT_STATE_PREPAREING) {
            setState(CURRENT_STATE_PLAYING);
        }
    }

    public void setStartAfterPrepared(boolean startAfterPrepared) {
        mStartAfterPrepared = startAfterPrepared;
    }

    /** Where the next start begins, in ms. */
    public void setSeekOnStart(long seekOnStart) {
        mSeekOnStart = seekOnStart;
    }

    public long getSeekOnStart() {
        return mSeekOnStart;
    }

    /** The position (ms) played: from the seek it started at, plus the time it has been playing. */
    public int getCurrentPositionWhenPlaying() {
        // The position comes from the clock here, not from a decoder: a start at a seek of 3000
        // then 2000 ms of playing gives 5000, and it keeps growing past the media's end.
        long position = mPlayedMs;
        if (mRunStartedAt >= 0) {
            position += SystemClock.uptimeMillis() - mRunStartedAt;
        }
        return (int) position;
    }

    /** Preparing, playing or paused. */
    public boolean isInPlayingState() {
        return mCurrentState == CURRENT_STATE_PREPAREING || mCurrentState == CURRENT_STATE_PLAYING
                || mCurrentState == CURRENT_STATE_PAUSE;
    }

    /** The player shown now (this one: full screen moves this player). */
    public GSYBaseVideoPlayer getCurrentPlayer() {
        return this;
    }

    public GSYVideoManager getGSYVideoManager() {
        return GSYVideoManager.instance();
    }

    /** Stops this player and lets the manager go of it. */
    public void release() {
        if (GSYVideoManager.instance().getPlaying() == this) {
            GSYVideoManager.instance().setPlaying(null);
        }
        onVideoReset();
    }

    /** Its media ended: back to the start, or again when looping. */
    @Override
    public void onAutoCompletion() {
        if (mLooping) {
            mPlayedMs = 0;
            mRunStartedAt = SystemClock.uptimeMillis();
            return;
        }
        setState(CURRENT_STATE_NORMAL);
        if (mVideoAllCallBack != null) {
            mVideoAllCallBack.onAutoComplete(mUrl);
        }
    }

    /** A picture of what the player shows. */
    public void taskShotPic(GSYVideoShotListener listener) {
        // Draws the whole view, buttons and cover included, not a video frame as the library's
        // shot does; a view not yet laid out gives null.
        if (getWidth() <= 0 || getHeight() <= 0) {
            listener.getBitmap(null);
            return;
        }
        Bitmap bitmap = Bitmap.createBitmap(getWidth(), getHeight(), Bitmap.Config.ARGB_8888);
        draw(new Canvas(bitmap));
        listener.getBitmap(bitmap);
    }

    public void setLooping(boolean looping) {
        mLooping = looping;
    }

    public boolean isLooping() {
        return mLooping;
    }

    /**
     * These touch and animation flags are only stored here; no gesture or full-screen animation
     * reads them.
     */
    public void setIsTouchWiget(boolean isTouchWiget) {
        mIsTouchWiget = isTouchWiget;
    }

    public void setIsTouchWigetFull(boolean isTouchWigetFull) {
        mIsTouchWigetFull = isTouchWigetFull;
    }

    public void setShowFullAnimation(boolean showFullAnimation) {
        mShowFullAnimation = showFullAnimation;
    }

    public void setAutoFullWithSize(boolean autoFullWithSize) {
        mAutoFullWithSize = autoFullWithSize;
    }

    /** Fetches the address (off the main thread, waited for): media answered, or not. */
    private static boolean canPlay(String url) {
        // A 200 answer passes if its content type is missing or lacks json; a timeout or any other
        // exception gives false.
        FutureTask<Boolean> fetch = new FutureTask<>(() -> {
            HttpURLConnection connection = (HttpURLConnection) new URL(url).openConnection();
            connection.setConnectTimeout(5000);
            connection.setReadTimeout(5000);
            try {
                String type = connection.getContentType();
                return connection.getResponseCode() == 200 && (type == null || !type.contains("json"));
            } finally {
                connection.disconnect();
            }
        });
        new Thread(fetch, "gsy-prepare").start();
        try {
            return fetch.get(10, TimeUnit.SECONDS);
        } catch (Exception e) {
            return false;
        }
    }

    public void onVideoPause() {
        if (mCurrentState == CURRENT_STATE_PLAYING) {
            setState(CURRENT_STATE_PAUSE);
        }
    }

    public void onVideoResume() {
        if (mCurrentState == CURRENT_STATE_PAUSE) {
            setState(CURRENT_STATE_PLAYING);
        }
    }

    public void onVideoReset() {
        setState(CURRENT_STATE_NORMAL);
    }

    protected void setState(int state) {
        if (mRunStartedAt >= 0 && state != CURRENT_STATE_PLAYING) {
            mPlayedMs += SystemClock.uptimeMillis() - mRunStartedAt;
            mRunStartedAt = -1;
        }
        if (state == CURRENT_STATE_PLAYING && mRunStartedAt < 0) {
            mRunStartedAt = SystemClock.uptimeMillis();
        }
        if (state == CURRENT_STATE_NORMAL) {
            mPlayedMs = 0;
        }
        mCurrentState = state;
        updateStartImage();
        mThumbImageViewLayout.setVisibility(state == CURRENT_STATE_NORMAL ? VISIBLE : INVISIBLE);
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
            case CURRENT_STATE_ERROR:
                changeUiToError();
                break;
        }
    }

    protected void updateStartImage() {
        // Text only here; the library's standard player swaps the start button's image for each
        // state.
        mStartButton.setText(mCurrentState == CURRENT_STATE_PLAYING ? "暂停" : "播放");
    }

    protected void setViewShowState(View view, int visibility) {
        if (view != null) view.setVisibility(visibility);
    }

    protected void changeUiToNormal() {
    }

    protected void changeUiToPreparingShow() {
    }

    protected void changeUiToPlayingShow() {
    }

    protected void changeUiToPauseShow() {
    }

    protected void changeUiToError() {
    }

    public boolean isIfCurrentIsFullscreen() {
        return mIfCurrentIsFullscreen;
    }

    /** Shows this player over the whole window; back or quitWindowFullscreen puts it back. */
    public GSYBaseVideoPlayer startWindowFullscreen(Context context, boolean actionBar, boolean statusBar) {
        Activity activity = CommonUtil.scanForActivity(context);
        if (activity == null || mIfCurrentIsFullscreen) {
            return this;
        }
        mIfCurrentIsFullscreen = true;
        mFullParent = (ViewGroup) getParent();
        mFullIndex = mFullParent == null ? -1 : mFullParent.indexOfChild(this);
        mFullParams = getLayoutParams();
        if (mFullParent != null) {
            mFullParent.removeView(this);
        }
        ViewGroup content = activity.findViewById(android.R.id.content);
        content.addView(this, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
        mBackButton.setVisibility(VISIBLE);
        if (mVideoAllCallBack != null) {
            mVideoAllCallBack.onEnterFullscreen(mUrl);
        }
        return this;
    }

    private ViewGroup mFullParent;
    private int mFullIndex;
    private ViewGroup.LayoutParams mFullParams;

    /** Back from full screen (the back key while full screen). */
    public void onBackFullscreen() {
        quitWindowFullscreen();
    }

    /** Puts a full-screen player back in its place without telling its callback. */
    public void removeFullWindowViewOnly() {
        VideoAllCallBack callBack = mVideoAllCallBack;
        mVideoAllCallBack = null;
        quitWindowFullscreen();
        mVideoAllCallBack = callBack;
    }

    public void quitWindowFullscreen() {
        if (!mIfCurrentIsFullscreen) {
            return;
        }
        mIfCurrentIsFullscreen = false;
        ((ViewGroup) getParent()).removeView(this);
        if (mFullParent != null) {
            mFullParent.addView(this, mFullIndex, mFullParams);
        }
        mBackButton.setVisibility(GONE);
        if (mVideoAllCallBack != null) {
            mVideoAllCallBack.onQuitFullscreen(mUrl);
        }
    }
}
