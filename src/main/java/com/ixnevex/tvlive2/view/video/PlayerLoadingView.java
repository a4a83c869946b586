/*
 * Toggles the bar's indeterminate mode: start turns it on, as the constructor does, and stop turns
 * it off, which ends the spinning without hiding the view.
 */
package com.ixnevex.tvlive2.view.video;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ProgressBar;

/**
 * The TV player's loading wheel, turning between start and stop.
 */
public class PlayerLoadingView extends ProgressBar {

    public PlayerLoadingView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setIndeterminate(true);
    }

    public void start() {
        setIndeterminate(true);
    }

    public void stop() {
        setIndeterminate(false);
    }
}
