/* Stand-in for GSYVideoPlayer's StandardGSYVideoPlayer (see GSYVideoManager and GSYBaseVideoPlayer). */
package com.shuyu.gsyvideoplayer.video;

import android.content.Context;
import android.util.AttributeSet;

import com.shuyu.gsyvideoplayer.video.base.GSYBaseVideoPlayer;

/**
 * No getLayoutId here, so it builds the base's plain frame, while the library's player inflates
 * its own layout with bars.
 */
public class StandardGSYVideoPlayer extends GSYBaseVideoPlayer {

    public StandardGSYVideoPlayer(Context context) {
        super(context);
    }

    public StandardGSYVideoPlayer(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public StandardGSYVideoPlayer(Context context, Boolean fullFlag) {
        super(context, fullFlag);
    }

    // what each further state shows (the bars, loading): nothing more in the plain player
    protected void changeUiToPlayingBufferingShow() {
    }

    protected void changeUiToCompleteShow() {
    }

    protected void changeUiToClear() {
    }

    protected void changeUiToPrepareingClear() {
    }

    protected void changeUiToPlayingBufferingClear() {
    }

    protected void changeUiToCompleteClear() {
    }
}
