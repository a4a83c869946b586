package com.shuyu.gsyvideoplayer.listener;

/**
 * Stand-in for GSYVideoPlayer's empty callback base (not served).
 */
public class GSYSampleCallBack implements VideoAllCallBack {
    @Override
    public void onQuitFullscreen(String url, Object... objects) {
    }
}
