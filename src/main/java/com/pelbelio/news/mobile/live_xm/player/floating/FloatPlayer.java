/*
 * A standard GSY player for the floating window, with its start and full-screen buttons hidden. It
 * carries the id of the video shown, and closeFloatWindow tears down playback, audio focus and the
 * window, in that order.
 */
package com.pelbelio.news.mobile.live_xm.player.floating;

import android.content.Context;
import android.media.AudioManager;

import com.shuyu.gsyvideoplayer.video.StandardGSYVideoPlayer;

/**
 * The floating window's player: the video left playing (its id, to reopen its page) in the plain
 * player without its buttons (its view takes the taps); closing it stops it and closes the window.
 */
public class FloatPlayer extends StandardGSYVideoPlayer {

    /**
     * 0 until setVideoId is called.
     */
    private int videoId;

    public FloatPlayer(Context context) {
        super(context);
        getStartButton().setVisibility(GONE);
        getFullscreenButton().setVisibility(GONE);
    }

    public void setVideoId(int videoId) {
        this.videoId = videoId;
    }

    public int getVideoId() {
        return videoId;
    }

    /** Gives the sound back to other players. */
    public void abandonAudioFocus() {
        AudioManager audioManager = (AudioManager) getContext().getSystemService(Context.AUDIO_SERVICE);
        if (audioManager != null) {
            audioManager.abandonAudioFocus(null);
        }
    }

    public void closeFloatWindow() {
        // release stops this player before the window is removed; destroy closes whichever window
        // FloatWindow holds at that moment.
        release();
        abandonAudioFocus();
        FloatWindow.destroy();
    }
}
