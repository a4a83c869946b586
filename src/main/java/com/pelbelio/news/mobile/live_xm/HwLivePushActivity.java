package com.pelbelio.news.mobile.live_xm;

/**
 * Streams a video live with the Huawei pusher; the pusher is the device's, as for the camera
 * streamer.
 */
public class HwLivePushActivity extends SWCameraStreamingActivity {
}
