/*
 * Turns a press-and-hold into a timed recording gesture and draws its state. A touch down
 * schedules startRecording after the system long-press timeout, and release or cancel drops that
 * schedule, so a short tap never records. Once started, the recording flag, the start time and a
 * pending finish at the longest length are shared by the touch handler and the two runnables. Each
 * exit path clears all three, so every onLongClick is followed by one end callback.
 */
package com.ixnevex.matrixnum.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.os.SystemClock;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;

/**
 * The record button: held down, it records (onLongClick); let go, or held to the longest
 * recording, it ends (onRecordFinishedListener); let go sooner than the shortest recording, it
 * says so instead (onNoMinRecord with the length held, in ms).
 */
public class CircleButtonView extends View {

    public interface OnLongClickListener {
        void onLongClick();

        void onNoMinRecord(int length);

        void onRecordFinishedListener();
    }

    private static final long MIN_RECORD_MS = 1000;
    private static final long MAX_RECORD_MS = 60 * 1000;

    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private OnLongClickListener listener;
    /**
     * Read by onDraw to pick the inner colour, and by the touch handler to decide whether a
     * release ends anything.
     */
    private boolean recording;
    /**
     * Uptime in ms rather than wall-clock time, so a clock change during a recording cannot skew
     * its length.
     */
    private long startedAt;
    /**
     * Kept as fields so that removeCallbacks gets the same instances postDelayed queued; a new
     * method reference would not match them.
     */
    private final Runnable start = this::startRecording;
    private final Runnable finish = this::finishRecording;

    public CircleButtonView(Context context) {
        this(context, null);
    }

    public CircleButtonView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setClickable(true);
    }

    public void setOnLongClickListener(OnLongClickListener listener) {
        this.listener = listener;
    }

    public boolean isRecording() {
        return recording;
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN:
                // Returning true claims the gesture, so the later up or cancel event is delivered
                // here.
                postDelayed(start, ViewConfiguration.getLongPressTimeout());
                return true;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                removeCallbacks(start);
                if (recording) {
                    // E.g. released 700 ms after recording began: below 1000, so the recording is
                    // dropped and onNoMinRecord gets 700; released at 1500 it ends normally.
                    long length = SystemClock.uptimeMillis() - startedAt;
                    if (length < MIN_RECORD_MS) {
                        recording = false;
                        removeCallbacks(finish);
                        invalidate();
                        if (listener != null) listener.onNoMinRecord((int) length);
                    } else {
                        finishRecording();
                    }
                }
                return true;
            default:
                return super.onTouchEvent(event);
        }
    }

    private void startRecording() {
        recording = true;
        startedAt = SystemClock.uptimeMillis();
        // Ends the recording by itself after 60 s if the finger is still down; the later release
        // then finds recording false and does nothing.
        postDelayed(finish, MAX_RECORD_MS);
        invalidate();
        if (listener != null) listener.onLongClick();
    }

    private void finishRecording() {
        // Stops the timed finish and a release from both ending the same recording.
        if (!recording) return;
        recording = false;
        removeCallbacks(finish);
        invalidate();
        if (listener != null) listener.onRecordFinishedListener();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        // The outer white disc fills the shorter side, and the inner disc at 70% of that radius
        // turns red while recording.
        float radius = Math.min(getWidth(), getHeight()) / 2f;
        paint.setColor(Color.WHITE);
        canvas.drawCircle(getWidth() / 2f, getHeight() / 2f, radius, paint);
        paint.setColor(recording ? Color.RED : 0xFFDDDDDD);
        canvas.drawCircle(getWidth() / 2f, getHeight() / 2f, radius * 0.7f, paint);
    }
}
