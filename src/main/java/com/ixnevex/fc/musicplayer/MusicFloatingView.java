/*
 * A floating music control: a circular cover image plus a hidden button menu that opens by
 * animating its width from zero to its measured width. onCreate caches screen sizes, and
 * onViewCreated wires the buttons to the MusicPlayer singleton and registers this view for status
 * and track changes; onDestroy unregisters it. Player callbacks swap the play/pause icon and
 * reload the cover. onPause and resetMenu save an empty marker status, and onApplyStatus collapses
 * the menu at once when it receives that marker.
 */
package com.ixnevex.fc.musicplayer;

import android.animation.ValueAnimator;
import android.content.Context;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.AccelerateDecelerateInterpolator;
import android.widget.FrameLayout;
import android.widget.ImageView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.request.RequestOptions;
import com.ixnevex.fc.musicplayer.bean.Music;
import com.ixnevex.fc.musicplayer.floating.AbsFloatingView;
import com.ixnevex.fc.musicplayer.floating.FloatingLayoutParams;
import com.ixnevex.fc.musicplayer.floating.FloatingStatus;
import com.ixnevex.fc.musicplayer.util.CropCircleTransformation;
import com.ixnevex.fc.musicplayer.util.UIUtils;
import com.ixnevex.tmkit.dev.track2.AutoTrackerAgent;

public class MusicFloatingView extends AbsFloatingView
        implements BaseMusicPlayer.OnStatusChangeListener, BaseMusicPlayer.OnMusicChangeListener {
    /**
     * Duration in milliseconds used for both the open and the close animation.
     */
    private static final int CLOSE_DURATION = 50;
    private ImageView mImvPic;
    private ImageView mImvStartPause;
    private ValueAnimator mOpenCloseAnimator;
    private View mMenu;
    /**
     * Natural width measured in onViewCreated; it is the open animation's target, and openClose
     * does nothing while it is zero or less.
     */
    private int mMenuWidth;
    private int mImageWidth;
    /**
     * Width seen in the previous animation frame, so each frame shifts the left margin only by the
     * change since then.
     */
    private int mLastValue;
    private int mScreenWidth;
    private int mScreenHeight;

    /**
     * Shared Glide options that crop every cover image into a circle.
     */
    private static RequestOptions sOpts = new RequestOptions().transform(new CropCircleTransformation());

    private FloatingViewStatus mStatus;
    /**
     * Carries no data; onApplyStatus recognises it only by its type.
     */
    private static class FloatingViewStatus implements FloatingStatus {

    }

    @Override
    public void onCreate(Context context) {
        // The long side is stored as height and the short side as width, so both values keep their
        // portrait meaning in any orientation.
        mScreenHeight = UIUtils.getScreenLongSideLength(context);
        mScreenWidth = UIUtils.getScreenShortSideLength(context);
        // Cover width in pixels; closeNow uses it to dock the collapsed view against the right
        // edge.
        mImageWidth = UIUtils.dp2px(context, 49f);
        mStatus = new FloatingViewStatus();
    }

    @Override
    public View onCreateView(Context context, FrameLayout parent) {
        return LayoutInflater.from(context).inflate(R.layout.music_float_control_view, parent, false);
    }

    @Override
    public void onViewCreated(FrameLayout parent) {
        mImvStartPause = parent.findViewById(R.id.image_start);
        mImvPic = parent.findViewById(R.id.iv_show_control_view);
        mMenu = parent.findViewById(R.id.linear_menu);
        // UNSPECIFIED specs let the menu report its full natural width even while its layout width
        // is held at zero.
        int w = View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED);
        int h = View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED);
        mMenu.measure(w, h);
        mMenuWidth = mMenu.getMeasuredWidth();

        mImvStartPause.setOnClickListener(view -> {
            AutoTrackerAgent.onViewClick(view);
            if (MusicPlayer.isInitialize()) {
                if (MusicPlayer.getInstance().isPlaying()) {
                    MusicPlayer.getInstance().pause();
                } else {
                    MusicPlayer.getInstance().play();
                }
            }
        });

        parent.findViewById(R.id.image_cancle).setOnClickListener(view -> {
            AutoTrackerAgent.onViewClick(view);
            if (MusicPlayer.isInitialize()) {
                MusicPlayer.getInstance().closePlayService();
                // Stops the service first, then hides the floating view from the activity found
                // behind the view's context.
                MusicPlayer.getInstance().hideFloatingView(UIUtils.scanForActivity(view.getContext()));
            }
        });

        parent.findViewById(R.id.image_next).setOnClickListener(view -> {
            AutoTrackerAgent.onViewClick(view);
            if (MusicPlayer.isInitialize()) {
                MusicPlayer.getInstance().playNext();
            }
        });

        parent.findViewById(R.id.image_last).setOnClickListener(view -> {
            AutoTrackerAgent.onViewClick(view);
            if (MusicPlayer.isInitialize()) {
                MusicPlayer.getInstance().playPrevious();
            }
        });

        // A tap on a closed control only opens the menu; a tap while it is open goes to the player
        // instead.
        mImvPic.setOnClickListener(view -> {
            AutoTrackerAgent.onViewClick(view);
            if (!isOpen()) {
                openClose(true);
            } else {
                if (MusicPlayer.isInitialize()) {
                    MusicPlayer.getInstance().performMusicClick();
                }
            }
        });

        // The listeners registered here are removed in onDestroy.
        if (MusicPlayer.isInitialize()) {
            MusicPlayer.getInstance().registerStatusChangeListener(this);
            MusicPlayer.getInstance().registerMusicChangeListener(this);
        }

        // With no player the icon defaults to pause; otherwise the icon follows isPlaying and the
        // cover loads for the current index.
        if (!MusicPlayer.isInitialize()) {
            mImvStartPause.setImageResource(R.mipmap.music_ic_action_pause);
        } else {
            if (MusicPlayer.getInstance().isPlaying()) {
                mImvStartPause.setImageResource(R.mipmap.music_ic_action_pause);
            } else {
                mImvStartPause.setImageResource(R.mipmap.music_ic_action_play);
            }

            setMusicData(MusicPlayer.getInstance().getPlayingIndex());
        }
    }

    /**
     * setLayoutParams is called only when the width is not already zero, which avoids a needless
     * layout request.
     */
    private void resetMenu() {
        ViewGroup.LayoutParams params = mMenu.getLayoutParams();
        if (params.width != 0) {
            params.width = 0;
            mMenu.setLayoutParams(params);
        }
        saveStatus(mStatus);
    }

    @Override
    public void initFloatingViewLayoutParams(FloatingLayoutParams floatingViewLayoutParams) {
        floatingViewLayoutParams.width = FloatingLayoutParams.WRAP_CONTENT;
        floatingViewLayoutParams.height = FloatingLayoutParams.WRAP_CONTENT;
        floatingViewLayoutParams.gravity = Gravity.TOP | Gravity.START;
        floatingViewLayoutParams.x = 0;
        // Starts at the left edge, 60% down the long side; for example, a 2000 px side gives y =
        // 1200.
        floatingViewLayoutParams.y = (int) (mScreenHeight * 0.6);
    }

    @Override
    public void onApplyStatus(FloatingStatus status) {
        if (status instanceof FloatingViewStatus) {
            closeNow();
        }
    }

    @Override
    public void onPause() {
        // Cancelling first stops the animator from resizing the menu after pause, and the status
        // is saved before super runs.
        if (mOpenCloseAnimator != null) {
            mOpenCloseAnimator.cancel();
        }

        saveStatus(mStatus);

        super.onPause();
    }

    @Override
    public void onDestroy() {
        if (mOpenCloseAnimator != null) {
            mOpenCloseAnimator.cancel();
        }

        if (MusicPlayer.isInitialize()) {
            MusicPlayer.getInstance().unregisterStatusChangeListener(this);
            MusicPlayer.getInstance().unregisterMusicChangeListener(this);
        }

        super.onDestroy();
    }

    @Override
    public void onTouchOutFloatingView() {
        if (isOpen()) {
            openClose(false);
        }
    }

    private void openClose(boolean open) {
        if (mMenu == null || mMenuWidth <= 0) {
            return;
        }

        if (getNormalLayoutParams() == null) {
            return;
        }

        // A positive left margin means the view sits away from the left edge; this is read once,
        // before the animation starts.
        final boolean isOpenNow = getNormalLayoutParams().leftMargin > 0;
        if (mOpenCloseAnimator != null) {
            mOpenCloseAnimator.cancel();
        }

        if (open) {
            // The animation starts from a fixed end value rather than the current width, so
            // reversing it midway first snaps the menu to that end value.
            mOpenCloseAnimator = ValueAnimator.ofInt(0, mMenuWidth);
            mLastValue = 0;
        } else {
            mOpenCloseAnimator = ValueAnimator.ofInt(mMenuWidth, 0);
            mLastValue = mMenuWidth;
        }

        mOpenCloseAnimator.setInterpolator(new AccelerateDecelerateInterpolator());
        mOpenCloseAnimator.setDuration(CLOSE_DURATION);
        mOpenCloseAnimator.addUpdateListener(animation -> {
            ViewGroup.LayoutParams params = mMenu.getLayoutParams();
            int value = (int) animation.getAnimatedValue();
            params.width = value;
            mMenu.setLayoutParams(params);

            // When docked away from the left edge, shift the view so the menu grows leftwards
            if (getNormalLayoutParams() != null && isOpenNow) {
                // Example with a 300 px menu opening through frames 0, 120 and 300: the margin
                // drops by 120 and then 180, so the right edge stays fixed while the menu widens
                // leftward. When closing, the offsets are negative and the margin moves back
                // right.
                int offset = value - mLastValue;
                mLastValue = value;

                getNormalLayoutParams().leftMargin -= offset;
                invalidate();
            }
        });
        mOpenCloseAnimator.start();
    }

    /**
     * Collapses the menu with no animation; when the view sits on the right, the margin is reset
     * on a posted runnable so it runs after the width change. For example, a 1080 px width and a
     * 150 px image give a margin of 930.
     */
    private void closeNow() {
        resetMenu();
        if (getNormalLayoutParams() != null) {
            final boolean isOpenNow = getNormalLayoutParams().leftMargin > 0;
            if (isOpenNow && getRootView() != null) {
                getRootView().post(() -> {
                    getNormalLayoutParams().leftMargin = mScreenWidth - mImageWidth;
                    invalidate();
                });
            }
        }
    }

    @Override
    public void onStatusChange(int status) {
        // Codes 2 and 4, or a missing player, show the play icon, and codes 1 and 3 show pause;
        // any other code leaves the icon unchanged.
        if (!MusicPlayer.isInitialize() || status == 4) {
            mImvStartPause.setImageResource(R.mipmap.music_ic_action_play);
        } else {
            if (status == 2) {
                mImvStartPause.setImageResource(R.mipmap.music_ic_action_play);
            } else if (status == 1 || status == 3) {
                mImvStartPause.setImageResource(R.mipmap.music_ic_action_pause);
            }
        }
    }

    /**
     * Resolves the index through the player singleton and then delegates to the Music overload.
     */
    public void setMusicData(int musicIndex) {
        setMusicData(MusicPlayer.getInstance().getMusic(musicIndex));
    }

    public void setMusicData(Music music) {
        // A null track still issues a load, with a null model, so the request replaces whatever
        // was previously bound to mImvPic.
        String url = music != null ? music.getThumbnail() : null;
        Glide.with(mImvPic)
                .load(url)
                .apply(sOpts)
                .into(mImvPic);
    }

    @Override
    public void onMusicChange(int musicIndex, int type) {
        setMusicData(musicIndex);
    }

    /**
     * Uses the laid-out width, so the result reflects the last layout pass rather than the width
     * currently requested in the layout params.
     */
    private boolean isOpen() {
        return mMenu.getWidth() > 0;
    }
}
