/* Stand-in for GSYVideoPlayer's GSYMediaPlayerListener (see GSYVideoManager): the playing player, told its media ended. */
package com.shuyu.gsyvideoplayer.listener;

public interface GSYMediaPlayerListener {
    /**
     * Only this event here; the library's listener has many more engine events.
     */
    void onAutoCompletion();
}
