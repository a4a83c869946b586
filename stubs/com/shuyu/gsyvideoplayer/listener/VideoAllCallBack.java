/* Stand-in for GSYVideoPlayer's VideoAllCallBack (see GSYVideoManager): the player's events. */
package com.shuyu.gsyvideoplayer.listener;

/**
 * The library's VideoAllCallBack has many more events, such as clicks and errors.
 */
public interface VideoAllCallBack {

    void onStartPrepared(String url, Object... objects);

    void onPrepared(String url, Object... objects);

    void onEnterFullscreen(String url, Object... objects);

    void onQuitFullscreen(String url, Object... objects);

    void onAutoComplete(String url, Object... objects);
}
