/*
 * Stand-in for GSYVideoPlayer's GSYVideoManager (com.shuyu.gsyvideoplayer, not served by a
 * registry): keeps the one player that is playing, so starting another or releasing all stops it.
 * No media is decoded here (there is no player engine); a player only changes its state.
 */
package com.shuyu.gsyvideoplayer;

import com.shuyu.gsyvideoplayer.model.VideoOptionModel;
import com.shuyu.gsyvideoplayer.video.base.GSYBaseVideoPlayer;

import java.util.ArrayList;
import java.util.List;

public class GSYVideoManager {

    private static final GSYVideoManager INSTANCE = new GSYVideoManager();

    private GSYBaseVideoPlayer mPlaying;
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
