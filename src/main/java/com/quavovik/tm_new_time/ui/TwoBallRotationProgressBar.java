/*
 * A fixed 48 dp square showing two balls that spin around the centre. A ValueAnimator running from
 * 0 to 360 once a second, linear and without end, stores each value as the angle and redraws. It
 * starts when the view is attached to a window and is cancelled when detached, so it only runs
 * while the view is shown.
 */
package com.quavovik.tm_new_time.ui;

import android.animation.ValueAnimator;
import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.view.View;
import android.view.animation.LinearInterpolator;

/**
 * A loading animation: two balls turning round their centre while the view is shown.
 */
public class TwoBallRotationProgressBar extends View {

    private final Paint first = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint second = new Paint(Paint.ANTI_ALIAS_FLAG);
    /**
     * Runs through one full turn per cycle; the linear interpolator keeps the speed constant.
     */
    private final ValueAnimator turn = ValueAnimator.ofFloat(0, 360);
    private float angle;

    public TwoBallRotationProgressBar(Context context) {
        super(context);
        first.setColor(0xFFE53935);
        second.setColor(0xFF1E88E5);
        turn.setDuration(1000);
        turn.setRepeatCount(ValueAnimator.INFINITE);
        turn.setInterpolator(new LinearInterpolator());
        turn.addUpdateListener(a -> {
            angle = (float) a.getAnimatedValue();
            invalidate();
        });
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // Ignores the parent's measure specs; for example, at density 2 the view is 96 px square.
        int size = (int) (48 * getResources().getDisplayMetrics().density);
        setMeasuredDimension(size, size);
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        turn.start();
    }

    @Override
    protected void onDetachedFromWindow() {
        // Cancels before the detach so no more invalidate calls reach a view that has left the
        // window.
        turn.cancel();
        super.onDetachedFromWindow();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        // For a 96 px view, c is 48 and r is 12, so the balls sit at 24 and 72 on the middle line;
        // their outer edges stay within 36 px of the centre, so they stay inside the view as it
        // turns.
        float c = getWidth() / 2f, r = getWidth() / 8f;
        // save and restore keep the rotation from carrying over to anything else drawn on this
        // canvas.
        canvas.save();
        canvas.rotate(angle, c, c);
        canvas.drawCircle(c - 2 * r, c, r, first);
        canvas.drawCircle(c + 2 * r, c, r, second);
        canvas.restore();
    }
}
