/*
 * Stops audio from the shared player through one static call, so that it doesn't play over a
 * video.
 */
package com.pelbelio.news.mobile.live_xm.audio.player;

import com.ixnevex.fc.musicplayer.MusicPlayer;

/**
 * The audio of the module's list cards, played through the app's one audio player (MusicPlayer).
 */
public class XAudioPlayer {

    /** Stops whatever audio plays (a video is about to play). */
    public static void releaseAllAudios() {
        if (MusicPlayer.isInitialize()) {
            MusicPlayer.getInstance().closePlayService();
        }
    }
}
