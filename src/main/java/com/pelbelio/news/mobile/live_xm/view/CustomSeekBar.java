/*
 * Holds a maximum, a played position and a cached position, each clamped to 0..max, and draws them
 * as two time labels with lines across the space between the labels. Player updates arrive through
 * progress and cacheProgress. onTouchEvent sets a dragging flag that makes progress ignore those
 * updates until the finger lifts, and then gives the listener the chosen second. Call
 * setMaxProgress before setting the positions, because clamping uses the current maximum.
 */
package com.pelbelio.news.mobile.live_xm.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.MotionEvent;
import android.view.View;

import com.pelbelio.news.mobile.live_xm.util.ServerConfig;

import java.util.Locale;

/**
 * The audio player's progress bar, in whole seconds: the time played on the left, the length on
 * the right, between them the track, the part cached and the part played with its knob. A finger
 * dragging along it moves the knob; letting go tells the listener the second chosen.
 */
public class CustomSeekBar extends View {

    public interface OnProgressListener {
        void onProgress(int progress);
    }

    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private float progressBarHeight, cacheProgressBarHeight, textSize;
    private int maxProgress, progress, cacheProgress;
    /**
     * True from ACTION_DOWN until ACTION_UP or ACTION_CANCEL.
     */
    private boolean dragging;
    private OnProgressListener progressListener;

    public CustomSeekBar(Context context) {
        this(context, null);
    }

    public CustomSeekBar(Context context, AttributeSet attrs) {
        super(context, attrs);
        progressBarHeight = dp(1);
        cacheProgressBarHeight = dp(1.5f);
        setTextSize(10);
    }

    private float dp(float value) {
        return TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, value, getResources().getDisplayMetrics());
    }

    public void setProgressBarHeight(float dp) {
        progressBarHeight = dp(dp);
        invalidate();
    }

    public void setCacheProgressBarHeight(float dp) {
        cacheProgressBarHeight = dp(dp);
        invalidate();
    }

    public void setTextSize(float sp) {
        textSize = TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_SP, sp, getResources().getDisplayMetrics());
        invalidate();
    }

    public void setProgressListener(OnProgressListener progressListener) {
        this.progressListener = progressListener;
    }

    public void setMaxProgress(int maxProgress) {
        this.maxProgress = Math.max(0, maxProgress);
        invalidate();
    }

    public int getMaxProgress() {
        return maxProgress;
    }

    /** The second played; ignored while a finger drags the knob. */
    public void progress(int progress) {
        if (dragging) return;
        // Clamped against the current maximum, so with max 0 every value becomes 0: progress(30)
        // sent before setMaxProgress(200) is lost.
        this.progress = clamp(progress);
        invalidate();
    }

    public int getProgress() {
        return progress;
    }

    public void cacheProgress(int cacheProgress) {
        this.cacheProgress = clamp(cacheProgress);
        invalidate();
    }

    /** A new track: nothing played or cached yet. */
    public void notifyUI() {
        progress = 0;
        cacheProgress = 0;
        invalidate();
    }

    private int clamp(int value) {
        return Math.max(0, Math.min(value, maxProgress));
    }

    private static String time(int seconds) {
        // Formats minutes and seconds: 125 gives 02:05. The fixed locale keeps the digits the same
        // whatever the device's language.
        return String.format(Locale.CHINA, "%02d:%02d", seconds / 60, seconds % 60);
    }

    private float textWidth() {
        paint.setTextSize(textSize);
        // Each label gets the width of "00:00" plus an 8 dp gap, and the bar lies between the two
        // labels.
        return paint.measureText("00:00") + dp(8);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // At least 24 dp high, or twice the text size if that is larger.
        int height = (int) Math.max(dp(24), textSize * 2);
        setMeasuredDimension(getDefaultSize(getSuggestedMinimumWidth(), widthMeasureSpec), resolveSize(height, heightMeasureSpec));
    }

    @Override
    protected void onDraw(Canvas canvas) {
        float label = textWidth(), left = label, right = getWidth() - label, y = getHeight() / 2f;
        paint.setColor(Color.parseColor("#666666"));
        // Setting the baseline a third of the text size below the middle roughly centres the
        // digits on the line.
        canvas.drawText(time(progress), 0, y + textSize / 3, paint);
        canvas.drawText(time(maxProgress), right + dp(8), y + textSize / 3, paint);
        paint.setStrokeWidth(progressBarHeight);
        paint.setColor(Color.parseColor("#DDDDDD"));
        canvas.drawLine(left, y, right, y, paint);
        // With no length only the labels and the bare track are drawn, which also keeps the
        // divisions below from dividing by zero.
        if (maxProgress <= 0) return;
        paint.setStrokeWidth(cacheProgressBarHeight);
        paint.setColor(Color.parseColor("#AAAAAA"));
        canvas.drawLine(left, y, left + (right - left) * cacheProgress / maxProgress, y, paint);
        // Places the knob by ratio along the bar: left 100, right 900, max 200 and progress 50
        // give x = 100 + 800 × 50 / 200 = 300.
        float played = left + (right - left) * progress / maxProgress;
        paint.setColor(ServerConfig.getThemeColor(getContext()));
        canvas.drawLine(left, y, played, y, paint);
        canvas.drawCircle(played, y, dp(5), paint);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // Returning false lets the touch go to the views beneath when there is no length or the
        // bar is disabled.
        if (maxProgress <= 0 || !isEnabled()) return false;
        float left = textWidth(), right = getWidth() - left;
        // Turns the finger's x into a second: left 100, right 900, max 200 and x 500 give 400 /
        // 800 × 200 = 100. The 1 guards a bar with no width, and clamp handles touches past either
        // end.
        int at = clamp(Math.round((event.getX() - left) / Math.max(1, right - left) * maxProgress));
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                dragging = true;
                // Stops a scrolling parent from taking over the gesture once a drag has started.
                getParent().requestDisallowInterceptTouchEvent(true);
                // falls through: the knob follows the finger from the first touch
            case MotionEvent.ACTION_MOVE:
                progress = at;
                invalidate();
                return true;
            case MotionEvent.ACTION_UP:
                dragging = false;
                progress = at;
                invalidate();
                // Only the lift reports to the listener; move events just redraw.
                if (progressListener != null) progressListener.onProgress(progress);
                return true;
            case MotionEvent.ACTION_CANCEL:
                // A cancelled drag reports nothing and leaves the knob where it was until the next
                // progress call.
                dragging = false;
                return true;
            default:
                return true;
        }
    }
}
