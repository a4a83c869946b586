/*
 * Shows a push address and a once-a-second countdown to end_time, and finishes the screen when the
 * stop button is tapped or the time runs out. mTick reads the clock, redraws the time left and
 * reposts itself on a main-thread handler. onDestroy removes it so that no tick runs after the
 * screen is gone.
 */
package com.pelbelio.news.mobile.live_xm;

import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.widget.TextView;

import com.pelbelio.news.mobile.live_xm.util.VideoTimeUtils;
import com.ixnevex.tmkit.dev.track2.AutoTrackerAgent;
import com.pelnelix.ventures.base.TMActivity;

/**
 * Streams a video live from the camera to its push address (stream_publish_url) until its end
 * (end_time, ms). The camera and the stream encoder are the device's: this screen shows the push
 * address and the time left, and ends the live when asked or when the time is up.
 */
public class SWCameraStreamingActivity extends TMActivity {

    private final Handler mHandler = new Handler(Looper.getMainLooper());
    private long mEndTime;
    private TextView mTimeLeft;

    private final Runnable mTick = new Runnable() {
        @Override
        public void run() {
            long left = mEndTime - System.currentTimeMillis();
            // Without an end_time the extra defaults to 0, so the very first tick already sees no
            // time left and finishes.
            if (left <= 0) {
                finish();
                return;
            }
            mTimeLeft.setText(VideoTimeUtils.countDownTime(left));
            mHandler.postDelayed(this, 1000);
        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.live_xm_activity_streaming);
        mEndTime = getIntent().getLongExtra("end_time", 0);
        TextView url = findViewById(R.id.push_url);
        url.setText(getIntent().getStringExtra("stream_publish_url"));
        mTimeLeft = findViewById(R.id.time_left);
        findViewById(R.id.stop_btn).setOnClickListener(v -> {
            AutoTrackerAgent.onViewClick(v);
            finish();
        });
        // Runs the first tick at once rather than a second later, so the time left shows
        // immediately.
        mTick.run();
    }

    @Override
    protected void onDestroy() {
        mHandler.removeCallbacks(mTick);
        super.onDestroy();
    }
}
