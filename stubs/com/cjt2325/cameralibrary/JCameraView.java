package com.cjt2325.cameralibrary;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.os.SystemClock;
import android.util.AttributeSet;
import android.view.Gravity;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.cjt2325.cameralibrary.listener.ClickListener;
import com.cjt2325.cameralibrary.listener.ErrorListener;
import com.cjt2325.cameralibrary.listener.JCameraListener;

import java.io.File;
import java.io.FileOutputStream;

/**
 * Stand-in for the cjt2325 camera view (a camera library, not served). There is no camera here:
 * the view shows its tip, a shutter button and a back button. A tap on the shutter takes a
 * picture (a frame of the view's size; the device's camera isn't here) when the features allow
 * it; a long press records until it is let go and hands back the file written in the save folder
 * with its first frame. Without a save folder that can be written, the error listener hears of it.
 */
public class JCameraView extends FrameLayout {

    public static final int BUTTON_STATE_ONLY_CAPTURE = 0x101;
    public static final int BUTTON_STATE_ONLY_RECORDER = 0x102;
    public static final int BUTTON_STATE_BOTH = 0x103;

    private final TextView tip;
    private final Button shutter;
    private int features = BUTTON_STATE_BOTH;
    private String saveVideoPath;
    private int mediaQuality;
    private ErrorListener errorListener;
    private JCameraListener cameraListener;
    private ClickListener leftClickListener;
    private boolean resumed;
    private long recordStart = -1;

    public JCameraView(Context context) {
        this(context, null);
    }

    public JCameraView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setBackgroundColor(Color.BLACK);
        tip = new TextView(context);
        tip.setTextColor(Color.WHITE);
        addView(tip, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT, Gravity.CENTER));
        shutter = new Button(context);
        shutter.setText("●");
        shutter.setOnClickListener(v -> capture());
        shutter.setOnLongClickListener(v -> startRecord());
        shutter.setOnTouchListener((v, event) -> {
            int action = event.getActionMasked();
            if ((action == android.view.MotionEvent.ACTION_UP || action == android.view.MotionEvent.ACTION_CANCEL) && recordStart >= 0) {
                stopRecord();
                return true;
            }
            return false;
        });
        addView(shutter, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT, Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL));
        Button back = new Button(context);
        back.setText("↓");
        back.setOnClickListener(v -> {
            if (leftClickListener != null) leftClickListener.onClick();
        });
        addView(back, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT, Gravity.BOTTOM | Gravity.START));
    }

    public void setTip(String text) {
        tip.setText(text);
    }

    public void setSaveVideoPath(String path) {
        saveVideoPath = path;
    }

    public void setFeatures(int state) {
        features = state;
    }

    public void setMediaQuality(int quality) {
        mediaQuality = quality;
    }

    public void setErrorLisenter(ErrorListener listener) {
        errorListener = listener;
    }

    public void setJCameraLisenter(JCameraListener listener) {
        cameraListener = listener;
    }

    public void setLeftClickListener(ClickListener listener) {
        leftClickListener = listener;
    }

    public void onResume() {
        resumed = true;
    }

    public void onPause() {
        resumed = false;
        if (recordStart >= 0) stopRecord();
    }

    private Bitmap frame() {
        Bitmap bitmap = Bitmap.createBitmap(Math.max(getWidth(), 1), Math.max(getHeight(), 1), Bitmap.Config.ARGB_8888);
        bitmap.eraseColor(Color.BLACK);
        return bitmap;
    }

    private void capture() {
        if (!resumed || features == BUTTON_STATE_ONLY_RECORDER || cameraListener == null) return;
        cameraListener.captureSuccess(frame());
    }

    private boolean startRecord() {
        if (!resumed || features == BUTTON_STATE_ONLY_CAPTURE) return false;
        recordStart = SystemClock.uptimeMillis();
        return true;
    }

    private void stopRecord() {
        long length = SystemClock.uptimeMillis() - recordStart;
        recordStart = -1;
        File dir = new File(String.valueOf(saveVideoPath));
        File video = new File(dir, "video_" + System.currentTimeMillis() + ".mp4");
        try (FileOutputStream out = new FileOutputStream(video)) {
            // The .mp4 file holds this one line of text and no video, unlike the library, which
            // records from the camera into the file.
            out.write(("recording: " + length + " ms at " + mediaQuality + " bps\n").getBytes("UTF-8"));
        } catch (Exception e) {
            if (errorListener != null) errorListener.onError();
            return;
        }
        if (cameraListener != null) cameraListener.recordSuccess(video.getAbsolutePath(), frame());
    }
}
