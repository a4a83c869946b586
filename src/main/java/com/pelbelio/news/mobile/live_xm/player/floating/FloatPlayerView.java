/*
 * A floating mini player: a FrameLayout that stacks a FloatPlayer filling the frame and a screen
 * icon pinned to the top-end corner. onInterceptTouchEvent routes touches by position. A square
 * about 100 px wide at the centre pauses playback, and a zone around the top-right corner opens
 * VideoPlayActivity with the video id and current position; these touches still pass down to the
 * children. Each action fires at most once per second, and touches everywhere else are taken by
 * this view, so the player never receives them. setUp configures the player and starts playback
 * one second later.
 */
package com.pelbelio.news.mobile.live_xm.player.floating;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.pelbelio.news.mobile.live_xm.R;
import com.pelbelio.news.mobile.live_xm.video.ui.VideoPlayActivity;

public class FloatPlayerView extends FrameLayout {

    private FloatPlayer floatPlayer;
    private long firstStopClickTime = 0;
    private long firstJumpClickTime = 0;

    public FloatPlayerView(@NonNull Context context) {
        super(context);
        init(context);
    }

    public FloatPlayerView(@NonNull Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }

    public FloatPlayerView(@NonNull Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init(context);
    }

    private void init(Context context) {
        floatPlayer = new FloatPlayer(getContext());
        ImageView imageView = new ImageView(getContext());
        imageView.setImageResource(R.mipmap.ic_live_play_screen);
        LayoutParams playerParams = new LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
        playerParams.gravity = Gravity.CENTER;
        addView(floatPlayer, playerParams);
        LayoutParams iconParams = new LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        iconParams.gravity = Gravity.TOP | Gravity.END;
        addView(imageView, iconParams);
        floatPlayer.setIsTouchWiget(false);
    }

    public void setUp(String url, int seekOnStart, int videoId) {
        floatPlayer.setVideoId(videoId);
        floatPlayer.setUp(url, true, "");
        floatPlayer.setSeekOnStart(seekOnStart);

        // Playback starts 1000 ms after setUp; the seekOnStart position set just above is applied
        // when it starts.
        floatPlayer.postDelayed(() -> floatPlayer.startPlayLogic(), 1000);
    }

    public void onPause() {
        floatPlayer.getCurrentPlayer().onVideoPause();
    }

    public void onResume() {
        floatPlayer.getCurrentPlayer().onVideoResume();
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        int x = (int) ev.getX();
        int y = (int) ev.getY();
        // Worked example: a 400×300 player gives a pause square of x 150..250 and y 100..200.
        int stopMinX = floatPlayer.getWidth() / 2 - 50;
        int stopMaxX = floatPlayer.getWidth() / 2 + 50;
        int stopMinY = floatPlayer.getHeight() / 2 - 50;
        int stopMaxY = floatPlayer.getHeight() / 2 + 50;

        // The jump zone spans 80 px each side of the player's right edge and of its top (getY() is
        // the player's position inside this frame), which covers the corner where the icon sits.
        int jumpMinX = floatPlayer.getWidth() - 80;
        int jumpMaxX = floatPlayer.getWidth() + 80;
        int jumpMinY = (int) floatPlayer.getY() - 80;
        int jumpMaxY = (int) floatPlayer.getY() + 80;
        // The pause zone is tested first, so a point in both zones only pauses. Every event of a
        // gesture passes through here, and the 1000 ms check keeps one tap from pausing
        // repeatedly. Because the stored time starts at 0, the first touch always passes.
        if (x >= stopMinX && x <= stopMaxX && y >= stopMinY && y <= stopMaxY) {
            if (System.currentTimeMillis() - firstStopClickTime > 1000) {
                firstStopClickTime = System.currentTimeMillis();
                floatPlayer.onVideoPause();
            }
            return false;
        }
        if (x >= jumpMinX && x <= jumpMaxX && y >= jumpMinY && y <= jumpMaxY) {
            if (System.currentTimeMillis() - firstJumpClickTime > 1000) {
                firstJumpClickTime = System.currentTimeMillis();
                Intent intent = new Intent(getContext(), VideoPlayActivity.class);
                intent.putExtra("video_id", floatPlayer.getVideoId());
                intent.putExtra("current_position", floatPlayer.getCurrentPositionWhenPlaying());
                // Starting an activity from a non-Activity context needs FLAG_ACTIVITY_NEW_TASK,
                // or Android throws.
                if (!(getContext() instanceof Activity)) {
                    intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                }
                getContext().startActivity(intent);
            }
            return false;
        }
        // Returning true takes every touch outside the two zones away from the FloatPlayer and
        // sends it to this view's own onTouchEvent.
        return true;
    }

    public void abandonAudioFocus() {
        if (floatPlayer != null) {
            floatPlayer.abandonAudioFocus();
        }
    }

    public void closeFloatWindow() {
        if (floatPlayer != null) {
            floatPlayer.closeFloatWindow();
        }
    }
}
