/*
 * Plays an advert clip in the standard GSY player, using this module's own layout.
 */
package com.pelbelio.news.mobile.live_xm.player;

import android.content.Context;
import android.util.AttributeSet;

import com.pelbelio.news.mobile.live_xm.R;
import com.shuyu.gsyvideoplayer.video.StandardGSYVideoPlayer;

/**
 * The player of a video's advert before or after it: start, full screen and back only.
 */
public class FcADVideoPlayer extends StandardGSYVideoPlayer {

    public FcADVideoPlayer(Context context) {
        super(context);
    }

    public FcADVideoPlayer(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    /**
     * The standard player inflates this layout in place of its own.
     */
    @Override
    public int getLayoutId() {
        return R.layout.live_xm_fc_ad_player;
    }

    /** In full screen. */
    public boolean getScreenState() {
        return mIfCurrentIsFullscreen;
    }
}
