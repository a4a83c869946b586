/*
 * A list video player that also holds the Information it plays, set and read by its callers.
 * showBackIcon shows the back button only in full screen.
 */
package com.pelnelix.ventures.tm_qing_news.widget;

import android.content.Context;
import android.util.AttributeSet;

import com.pelnelix.ventures.tm_qing_news.pojo.Information;
import com.shuyu.gsyvideoplayer.video.StandardGSYVideoPlayer;

/**
 * 列表中的视频播放器，记下所播放的资讯
 */
public class NewsItemPlayer extends StandardGSYVideoPlayer {

    private Information information;

    public NewsItemPlayer(Context context) {
        super(context);
    }

    public NewsItemPlayer(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setParams(Information information) {
        // Kept by reference only; nothing in this class reads it.
        this.information = information;
    }

    public Information getParams() {
        return information;
    }

    /** 全屏时显示返回键，列表中隐藏 */
    public void showBackIcon() {
        // Reads the full-screen state at call time, so it must be called again after entering or
        // leaving full screen.
        getBackButton().setVisibility(isIfCurrentIsFullscreen() ? VISIBLE : GONE);
    }
}
