/*
 * Shows a post's cover image from the COVER_IMG extra while its video from PLAY_URL loads, hides
 * the cover as soon as the player reports it is prepared, and stops playback when the screen is
 * destroyed.
 */
package com.pelbelio.news.mobile.live_xm;

import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.VideoView;

import com.bumptech.glide.Glide;
import com.pelnelix.ventures.base.TMActivity;

/**
 * Plays a picture-live post's video (PLAY_URL) over its cover (COVER_IMG).
 */
public class LivePlayerActivity extends TMActivity {

    private VideoView mVideoView;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.live_xm_activity_player);
        ImageView cover = findViewById(R.id.cover_img);
        String coverUrl = getIntent().getStringExtra("COVER_IMG");
        if (!TextUtils.isEmpty(coverUrl)) {
            Glide.with(this).load(coverUrl).into(cover);
        }
        mVideoView = findViewById(R.id.video_view);
        // The cover stays on top until preparation ends, so a missing PLAY_URL, or one that never
        // prepares, leaves the cover showing.
        mVideoView.setOnPreparedListener(mp -> cover.setVisibility(View.GONE));
        String url = getIntent().getStringExtra("PLAY_URL");
        if (!TextUtils.isEmpty(url)) {
            mVideoView.setVideoURI(Uri.parse(url));
            mVideoView.start();
        }
        findViewById(R.id.back).setOnClickListener(v -> finish());
    }

    @Override
    protected void onDestroy() {
        // Releases the player; the field is always set in onCreate, so it is non-null here.
        mVideoView.stopPlayback();
        super.onDestroy();
    }
}
