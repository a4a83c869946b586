/*
 * Adds nothing to the TV player's loading view; only the two-argument constructor exists, which is
 * the one the layout inflater calls.
 */
package com.pelbelio.news.mobile.live_xm.player;

import android.content.Context;
import android.util.AttributeSet;

/**
 * The player's loading mark (the TV player's) under this module's name.
 */
public class PlayerLoadingView extends com.ixnevex.tvlive2.view.video.PlayerLoadingView {

    public PlayerLoadingView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
