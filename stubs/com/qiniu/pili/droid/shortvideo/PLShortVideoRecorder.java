package com.qiniu.pili.droid.shortvideo;

import android.opengl.GLSurfaceView;
import android.os.Handler;
import android.os.Looper;
import android.os.SystemClock;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.ArrayList;
import java.util.List;

/**
 * Stand-in for Qiniu's short-video recorder (a device SDK with camera, encoder and GL preview, not
 * served). There is no camera or encoder here: the recorder keeps the sections' timing as the SDK
 * does (begin, end, capped at the setting's longest recording, then onRecordCompleted) and writes
 * each section as a file in the cache folder; concatSections joins them into the setting's video
 * file and hands that path back.
 */
public class PLShortVideoRecorder {

    private final Handler handler = new Handler(Looper.getMainLooper());
    private final List<File> sections = new ArrayList<>();
    private PLRecordSetting recordSetting;
    private PLRecordStateListener stateListener;
    private PLCameraSetting.CAMERA_FACING_ID facing;
    private PLFaceBeautySetting beautySetting;
    private double speed = 1.0;
    private boolean prepared;
    private boolean ready;
    private boolean recording;
    private long sectionStart;
    private long totalMs;
    private final Runnable reachMax = this::endSection;

    public void prepare(GLSurfaceView preview, PLCameraSetting cameraSetting, PLMicrophoneSetting microphoneSetting,
                        PLVideoEncodeSetting videoEncodeSetting, PLAudioEncodeSetting audioEncodeSetting,
                        PLFaceBeautySetting faceBeautySetting, PLRecordSetting recordSetting) {
        this.recordSetting = recordSetting;
        this.facing = cameraSetting.getCameraId();
        this.beautySetting = faceBeautySetting;
        prepared = true;
    }

    public void setRecordStateListener(PLRecordStateListener listener) {
        stateListener = listener;
    }

    public void setFocusListener(PLFocusListener listener) {
    }

    public void setVideoFilterListener(PLVideoFilterListener listener) {
    }

    public void setCameraPreviewListener(PLCameraPreviewListener listener) {
    }

    public void setRecordSpeed(double speed) {
        this.speed = speed;
    }

    public void switchCamera(PLCameraSetting.CAMERA_FACING_ID id) {
        facing = id;
    }

    public void updateFaceBeautySetting(PLFaceBeautySetting setting) {
        beautySetting = setting;
    }

    public void resume() {
        if (prepared && !ready) {
            ready = true;
            // Calls onReady at once, on the caller's thread; the library calls it only once its
            // camera and microphone are open.
            if (stateListener != null) stateListener.onReady();
        }
    }

    public void pause() {
        if (recording) endSection();
        ready = false;
    }

    public void destroy() {
        handler.removeCallbacks(reachMax);
        recording = false;
        ready = false;
        prepared = false;
    }

    /** Starts a section; false when not ready, already recording, or the longest recording is reached. */
    public boolean beginSection() {
        if (!ready || recording || totalMs >= recordSetting.getMaxRecordDuration()) return false;
        recording = true;
        sectionStart = SystemClock.uptimeMillis();
        handler.postDelayed(reachMax, (long) ((recordSetting.getMaxRecordDuration() - totalMs) * speed));
        if (stateListener != null) stateListener.onRecordStarted();
        return true;
    }

    public boolean endSection() {
        if (!recording) return false;
        recording = false;
        handler.removeCallbacks(reachMax);
        long length = Math.min((long) ((SystemClock.uptimeMillis() - sectionStart) / speed),
                recordSetting.getMaxRecordDuration() - totalMs);
        totalMs += length;
        File section = new File(cacheDir(), "section_" + sections.size() + ".mp4");
        try (OutputStream out = new FileOutputStream(section)) {
            // Writes one line of text, not video, so the file that concatSections joins is text
            // too; the library records encoded video sections.
            out.write(("section " + sections.size() + ": " + length + " ms\n").getBytes("UTF-8"));
            sections.add(section);
        } catch (Exception e) {
            if (stateListener != null) stateListener.onError(-1);
            return false;
        }
        if (stateListener != null) {
            stateListener.onSectionIncreased(length, totalMs, sections.size());
            stateListener.onRecordStopped();
            if (totalMs >= recordSetting.getMaxRecordDuration()) stateListener.onRecordCompleted();
        }
        return true;
    }

    /** Joins the sections into the setting's video file. */
    public void concatSections(PLVideoSaveListener listener) {
        // Joins on the calling thread and calls the listener before returning; the library joins
        // in the background and calls back from there.
        File target = new File(recordSetting.getVideoFilepath());
        if (sections.isEmpty()) {
            listener.onSaveVideoFailed(-1);
            return;
        }
        if (target.getParentFile() != null) target.getParentFile().mkdirs();
        try (OutputStream out = new FileOutputStream(target)) {
            byte[] buffer = new byte[4096];
            for (int i = 0; i < sections.size(); i++) {
                try (InputStream in = new FileInputStream(sections.get(i))) {
                    for (int n; (n = in.read(buffer)) > 0; ) out.write(buffer, 0, n);
                }
                listener.onProgressUpdate((i + 1f) / sections.size());
            }
        } catch (Exception e) {
            listener.onSaveVideoFailed(-2);
            return;
        }
        listener.onSaveVideoSuccess(target.getAbsolutePath());
    }

    private File cacheDir() {
        File dir = new File(recordSetting.getVideoCacheDir());
        dir.mkdirs();
        return dir;
    }
}
