/*
 * Builds a black full-screen FrameLayout holding a VideoView in code, plays the URI from
 * EXTRA_FILE_PATH as soon as the screen is created, and stops playback when it is destroyed. No
 * 360° projection is applied, so the video shows flat.
 */
package com.xw.vrlibrary;

import android.app.Activity;
import android.graphics.Color;
import android.net.Uri;
import android.os.Bundle;
import android.widget.FrameLayout;
import android.widget.VideoView;

/**
 * Plays a 360° video full screen. The panorama renderer is a device's: here the platform's plain
 * video view plays the file as it is.
 */
public class VR360PlayerActivity extends Activity {

    /**
     * The extra key under which VR360ConfigBundle passes the path.
     */
    public static final String EXTRA_FILE_PATH = "vr360_file_path";

    private VideoView videoView;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        FrameLayout root = new FrameLayout(this);
        root.setBackgroundColor(Color.BLACK);
        videoView = new VideoView(this);
        root.addView(videoView, new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.MATCH_PARENT));
        setContentView(root);
        // Uri.parse takes either a plain path or a stream address, so both kinds play through the
        // same call.
        videoView.setVideoURI(Uri.parse(getIntent().getStringExtra(EXTRA_FILE_PATH)));
        videoView.start();
    }

    @Override
    protected void onDestroy() {
        // Stops playback when the screen goes away.
        videoView.stopPlayback();
        super.onDestroy();
    }
}
