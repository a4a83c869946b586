package com.pelbelio.news.mobile.live_xm.player;

import android.content.Context;
import android.util.AttributeSet;

import com.shuyu.gsyvideoplayer.video.StandardGSYVideoPlayer;

/**
 * The module's video player view.
 */
public class FcPlayer extends StandardGSYVideoPlayer {

    private boolean listMode;

    public FcPlayer(Context context) {
        super(context);
    }

    public FcPlayer(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    /** A player in a list row: no back button, it plays in its row until another one starts. */
    public void enableListMode() {
        listMode = true;
        getBackButton().setVisibility(GONE);
    }

    public boolean isListMode() {
        return listMode;
    }
}
