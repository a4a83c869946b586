package com.shuyu.gsyvideoplayer.listener;

/**
 * Stand-in for GSYVideoPlayer's player callbacks (not served): the ones the app uses.
 */
public interface VideoAllCallBack {
    void onQuitFullscreen(String url, Object... objects);
}
