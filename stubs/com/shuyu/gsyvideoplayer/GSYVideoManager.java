/*
 * Stand-in for GSYVideoPlayer's GSYVideoManager (com.shuyu.gsyvideoplayer, not served by a
 * registry): keeps the one player that is playing, so starting another or releasing all stops it.
 * No media is decoded here (there is no player engine); a player only changes its state.
 */
package com.shuyu.gsyvideoplayer;

import android.content.Context;

import com.shuyu.gsyvideoplayer.listener.GSYMediaPlayerListener;
import com.shuyu.gsyvideoplayer.model.VideoOptionModel;
import com.shuyu.gsyvideoplayer.utils.CommonUtil;
import com.shuyu.gsyvideoplayer.video.base.GSYBaseVideoPlayer;

import java.util.ArrayList;
import java.util.List;

public class GSYVideoManager {

    private static final GSYVideoManager INSTANCE = new GSYVideoManager();

    private GSYBaseVideoPlayer mPlaying;
    /**
     * Options are only kept here, while the library hands them to its player engine when it
     * prepares.
     */
    private List<VideoOptionModel> mOptionModelList = new ArrayList<>();

    public static GSYVideoManager instance() {
        return INSTANCE;
    }

    /** Stops and resets whichever player is playing. */
    public static void releaseAllVideos() {
        GSYBaseVideoPlayer playing = INSTANCE.mPlaying;
        INSTANCE.mPlaying = null;
        if (playing != null) {
            playing.onVideoReset();
        }
    }

    public static void onPause() {
        if (INSTANCE.mPlaying != null) {
            INSTANCE.mPlaying.onVideoPause();
        }
    }

    public static void onResume() {
        if (INSTANCE.mPlaying != null) {
            INSTANCE.mPlaying.onVideoResume();
        }
    }

    /**
     * seek is ignored here; the library seeks back to the saved position on resume when it is
     * true.
     */
    public static void onResume(boolean seek) {
        onResume();
    }

    /** Takes the playing player out of full screen in that activity; true when there was one. */
    public static boolean backFromWindowFull(Context context) {
        GSYBaseVideoPlayer playing = INSTANCE.mPlaying;
        if (playing != null && playing.isIfCurrentIsFullscreen()
                && CommonUtil.scanForActivity(playing.getContext()) == CommonUtil.scanForActivity(context)) {
            playing.onBackFullscreen();
            return true;
        }
        return false;
    }

    /** The playing player, told when its media ends. */
    public GSYMediaPlayerListener listener() {
        return mPlaying;
    }

    public void setOptionModelList(List<VideoOptionModel> optionModelList) {
        mOptionModelList = optionModelList;
    }

    public List<VideoOptionModel> getOptionModelList() {
        return mOptionModelList;
    }

    /** Makes the player the one playing, stopping the one before. */
    public void setPlaying(GSYBaseVideoPlayer player) {
        if (mPlaying != null && mPlaying != player) {
            mPlaying.onVideoReset();
        }
        mPlaying = player;
    }

    public GSYBaseVideoPlayer getPlaying() {
        return mPlaying;
    }
}
