/*
 * A live-stream player that also holds the LiveModuleInfo it plays, set and read by callers.
 * showBackIcon shows the back button only in full screen.
 */
package com.pelnelix.ventures.tm_qing_news.widget;

import android.content.Context;
import android.util.AttributeSet;

import com.pelnelix.ventures.tm_qing_news.pojo.LiveModuleInfo;
import com.shuyu.gsyvideoplayer.video.StandardGSYVideoPlayer;

/**
 * 慢直播播放器，记下所播放的频道
 */
public class SlowPlayer extends StandardGSYVideoPlayer {

    private LiveModuleInfo moduleInfo;

    public SlowPlayer(Context context) {
        super(context);
    }

    public SlowPlayer(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setParams(LiveModuleInfo moduleInfo) {
        // Kept by reference only; nothing in this class reads it.
        this.moduleInfo = moduleInfo;
    }

    public LiveModuleInfo getParams() {
        return moduleInfo;
    }

    /** 全屏时显示返回键，列表中隐藏 */
    public void showBackIcon() {
        // Reads the full-screen state at call time, so call it again after the mode changes.
        getBackButton().setVisibility(isIfCurrentIsFullscreen() ? VISIBLE : GONE);
    }
}
