/*
 * Keeps one shared MediaRecorder that records the microphone as AAC into a new cache file.
 * startRecordAudio either answers at once with an error, or stores the callback and starts
 * recording. stopRecordAudio is called by the page or by the main-thread timer; it stops and
 * releases the recorder, then delivers the result. A non-null recorder marks the recorder as busy,
 * so release must run on every exit for a later start to work.
 */
package com.pelnelix.ventures.h5.audio.recorder;

import android.content.Context;
import android.media.MediaRecorder;
import android.os.Handler;
import android.os.Looper;

import com.google.gson.JsonObject;

import java.io.File;

/**
 * Records the microphone for a page into an AAC file in the cache. It stops when asked, or after
 * the duration (seconds) the page gave; then the callback gets {file_path, duration}, or
 * {code, message} when recording failed.
 */
public class TMAudioRecorder {

    public interface Callback {
        void onResult(JsonObject result);
    }

    /**
     * One instance for the process, so the busy check covers every caller.
     */
    private static final TMAudioRecorder INSTANCE = new TMAudioRecorder();

    private final Handler handler = new Handler(Looper.getMainLooper());
    private MediaRecorder recorder;
    private File file;
    private long startedAt;
    private Callback callback;

    public static TMAudioRecorder getInstance() {
        return INSTANCE;
    }

    public void startRecordAudio(Context context, int duration, Callback callback) {
        // A start while recording is refused with code 2, and the running recording and its
        // callback are left untouched.
        if (recorder != null) {
            callback.onResult(error(2, "正在录音"));
            return;
        }
        try {
            file = new File(context.getCacheDir(), "record_" + System.currentTimeMillis() + ".aac");
            file.createNewFile();
            recorder = new MediaRecorder();
            recorder.setAudioSource(MediaRecorder.AudioSource.MIC);
            recorder.setOutputFormat(MediaRecorder.OutputFormat.AAC_ADTS);
            recorder.setAudioEncoder(MediaRecorder.AudioEncoder.AAC);
            recorder.setOutputFile(file.getAbsolutePath());
            recorder.prepare();
            recorder.start();
        } catch (Exception e) {
            // Clears the half-built recorder so the next start isn't refused as busy.
            release();
            callback.onResult(error(1, "录音失败"));
            return;
        }
        this.callback = callback;
        startedAt = System.currentTimeMillis();
        // A duration of zero or below sets no timer, so only an explicit stop ends the recording.
        // A duration of 10 stops it after 10000 ms.
        if (duration > 0) handler.postDelayed(this::stopRecordAudio, duration * 1000L);
    }

    public void stopRecordAudio() {
        if (recorder == null) return;
        // Drops a pending timed stop so it can't end a later recording.
        handler.removeCallbacksAndMessages(null);
        // Held aside because release() clears the callback field.
        Callback done = callback;
        JsonObject result = new JsonObject();
        try {
            recorder.stop();
            result.addProperty("file_path", file.getAbsolutePath());
            // Whole seconds, truncated and sent as a string: 4.9 s gives "4".
            result.addProperty("duration", String.valueOf((System.currentTimeMillis() - startedAt) / 1000));
        } catch (RuntimeException e) {
            result = error(1, "录音失败");
        }
        release();
        if (done != null) done.onResult(result);
    }

    private void release() {
        if (recorder != null) recorder.release();
        recorder = null;
        callback = null;
    }

    private static JsonObject error(int code, String message) {
        JsonObject result = new JsonObject();
        result.addProperty("code", code);
        result.addProperty("message", message);
        return result;
    }
}
