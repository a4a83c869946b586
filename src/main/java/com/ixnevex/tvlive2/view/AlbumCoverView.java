/*
 * Spins the image through one full turn every 20 seconds, without end and at constant speed, and
 * tracks its own status beside the animator. start always marks it running, pause acts only while
 * it is running, and resume marks it running again.
 */
package com.ixnevex.tvlive2.view;

import android.animation.ObjectAnimator;
import android.animation.ValueAnimator;
import android.content.Context;
import android.util.AttributeSet;
import android.view.animation.LinearInterpolator;

import androidx.appcompat.widget.AppCompatImageView;

/**
 * A station's cover that turns while the station plays: getStatus is 1 turning, 2 paused,
 * 3 not started.
 */
public class AlbumCoverView extends AppCompatImageView {
    public static final int STATUS_RUNNING = 1, STATUS_PAUSE = 2, STATUS_STOP = 3;
    private final ObjectAnimator animator;
    /**
     * Stays STATUS_STOP until start is first called; no method shown sets it back.
     */
    private int status = STATUS_STOP;

    public AlbumCoverView(Context context) {
        this(context, null);
    }

    public AlbumCoverView(Context context, AttributeSet attrs) {
        super(context, attrs);
        // Animates the view's rotation property from 0 to 360 degrees; with INFINITE repeats and a
        // linear interpolator there is no easing between turns.
        animator = ObjectAnimator.ofFloat(this, "rotation", 0f, 360f);
        animator.setDuration(20000);
        animator.setInterpolator(new LinearInterpolator());
        animator.setRepeatCount(ValueAnimator.INFINITE);
    }

    public int getStatus() {
        return status;
    }

    public void start() {
        animator.start();
        status = STATUS_RUNNING;
    }

    public void pause() {
        if (status != STATUS_RUNNING) return;
        animator.pause();
        status = STATUS_PAUSE;
    }

    public void resume() {
        animator.resume();
        status = STATUS_RUNNING;
    }
}
