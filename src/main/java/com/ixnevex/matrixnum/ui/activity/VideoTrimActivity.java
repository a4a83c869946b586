/*
 * Shows one video from its path before handing it on. onCreate closes at once when there is no
 * path. Otherwise it plays the video, shows its length from duration, and wires next: a type of
 * modify posts TrimVideoEvent with the path, and anything else opens PushShortActivity with it.
 * The screen closes after either one.
 */
package com.ixnevex.matrixnum.ui.activity;

import android.media.MediaMetadataRetriever;
import android.os.Bundle;
import android.text.TextUtils;
import android.widget.TextView;
import android.widget.VideoView;

import androidx.appcompat.app.AppCompatActivity;

import com.ixnevex.matrixnum.R;
import com.ixnevex.matrixnum.event.TrimVideoEvent;
import com.ixnevex.matrixnum.utils.UITools;
import com.ixnevex.tmkit.dev.track2.AutoTrackerAgent;

import org.greenrobot.eventbus.EventBus;

/**
 * The recorded or picked video ("extra_result_video_uri") before it is published: shown with its
 * length; next hands it on, to the short video being edited ("type" modify, TrimVideoEvent) or to a
 * new short (PushShortActivity).
 */
public class VideoTrimActivity extends AppCompatActivity {

    private String path;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.matrix_activity_video_trim);
        // The action bar is hidden only when the theme provides one.
        if (getSupportActionBar() != null) {
            getSupportActionBar().hide();
        }
        path = getIntent().getStringExtra("extra_result_video_uri");
        // A missing or empty path shows a toast and closes. The return stops the views below from
        // being set up with no video.
        if (TextUtils.isEmpty(path)) {
            UITools.toastShowLong(this, "没有获取到视频地址信息");
            finish();
            return;
        }
        VideoView videoView = findViewById(R.id.video_view);
        videoView.setVideoPath(path);
        videoView.start();
        ((TextView) findViewById(R.id.tv_duration)).setText(duration(path));
        findViewById(R.id.image_close).setOnClickListener(v -> {
            AutoTrackerAgent.onViewClick(v);
            finish();
        });
        findViewById(R.id.btn_next).setOnClickListener(v -> {
            AutoTrackerAgent.onViewClick(v);
            // Calling equals on the constant copes with a missing type extra, which falls through
            // to a new short.
            if ("modify".equals(getIntent().getStringExtra("type"))) {
                EventBus.getDefault().post(new TrimVideoEvent(path));
            } else {
                PushShortActivity.pushNewVideo(this, path);
            }
            finish();
        });
    }

    /** The video's length as m:ss, empty when it can't be read. */
    private static String duration(String path) {
        // Turns the duration metadata, in milliseconds, into whole seconds by integer division.
        // Example: 125400 gives 125 s and then "2:05", and a missing key gives "0:00". A source
        // that can't be read, or text that isn't a number, throws a RuntimeException and returns
        // "".
        MediaMetadataRetriever retriever = new MediaMetadataRetriever();
        try {
            retriever.setDataSource(path);
            String ms = retriever.extractMetadata(MediaMetadataRetriever.METADATA_KEY_DURATION);
            long seconds = ms == null ? 0 : Long.parseLong(ms) / 1000;
            return String.format(java.util.Locale.CHINA, "%d:%02d", seconds / 60, seconds % 60);
        } catch (RuntimeException e) {
            return "";
        } finally {
            // release runs on every path, and its own exception is swallowed so it can't replace
            // the result.
            try {
                retriever.release();
            } catch (Exception ignored) {
            }
        }
    }
}
