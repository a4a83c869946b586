/*
 * Shared part of news rows that show a live badge and a countdown to the start. Callers set
 * moduleInfo and then call setLive. setLive picks the badge text and background from the start and
 * end times, then calls setLiveDownViewState, which owns the holder's single CountDownTimer and
 * cancels any previous one before it may start a new one. An attach listener on the countdown view
 * restarts the timer when the row comes back on screen and cancels it when the row leaves, so
 * off-screen rows stop ticking.
 */
package com.pelnelix.ventures.tm_qing_news.adapter;

import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;
import android.os.CountDownTimer;
import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.pelnelix.ventures.devkit.pojo.AppConfig;
import com.pelnelix.ventures.tm_qing_news.R;
import com.pelnelix.ventures.tm_qing_news.common.AppConfiger;
import com.pelnelix.ventures.tm_qing_news.common.UIUtils;
import com.pelnelix.ventures.tm_qing_news.config.ServerConfig;
import com.pelnelix.ventures.tm_qing_news.pojo.LiveModuleInfo;

/**
 * 资讯列表项的公共部分：直播状态角标与开播倒计时
 */
public class BaseViewHolder extends RecyclerView.ViewHolder {

    /**
     * Read once per holder. getConfig never returns null, but setLive still checks for null
     * because this field is public and can be reassigned.
     */
    public AppConfig.Config config;
    public LiveModuleInfo moduleInfo;
    public TextView liveState;
    private final TextView liveDownTime;
    /**
     * At most one timer per holder. It is replaced or cleared only in setLiveDownViewState; the
     * attach listener only pauses and resumes it.
     */
    private CountDownTimer timer;

    public BaseViewHolder(View itemView) {
        super(itemView);
        config = AppConfiger.getInstance().getConfig(itemView.getContext());
        liveState = itemView.findViewById(R.id.live_state);
        liveDownTime = itemView.findViewById(R.id.live_down_time);
        if (liveDownTime != null) {
            liveDownTime.addOnAttachStateChangeListener(new View.OnAttachStateChangeListener() {
                @Override
                public void onViewAttachedToWindow(View v) {
                    // Cancelling before start keeps one timer from running twice. A restart begins
                    // a fresh 24-hour window.
                    if (timer != null) {
                        timer.cancel();
                        timer.start();
                    }
                }

                @Override
                public void onViewDetachedFromWindow(View v) {
                    if (timer != null) {
                        timer.cancel();
                    }
                }
            });
        }
    }

    /** 按 moduleInfo 的开始、结束时间显示直播状态；预告时显示开播倒计时 */
    public void setLive() {
        if (moduleInfo == null) {
            liveState.setVisibility(View.GONE);
            setLiveDownViewState(false);
            return;
        }
        // The branch below is chosen by comparing this returned text with string resources, so
        // getLiveState's text must match them exactly.
        String state = UIUtils.getLiveState(liveState.getContext(), moduleInfo.startTime, moduleInfo.endTime);
        liveState.setVisibility(View.VISIBLE);
        liveState.setText(state);
        GradientDrawable background = new GradientDrawable();
        background.setCornerRadius(UIUtils.dip2px(liveState.getContext(), 2));
        // Live now: the theme color is used and no countdown is shown.
        if (state.equals(liveState.getContext().getString(R.string.tm_qing_news_live_state_now))) {
            background.setColor(ServerConfig.getThemeColor(liveState.getContext()));
            setLiveDownViewState(false);
        } else if (state.equals(liveState.getContext().getString(R.string.tm_qing_news_live_state_after))) {
            background.setColor(Color.parseColor("#F65656"));
            setLiveDownViewState(true);
        } else {
            // Any other state uses the config's helpColor, or the theme color when helpColor is
            // missing or cannot be parsed.
            background.setColor(parse(config == null ? null : config.helpColor, ServerConfig.getThemeColor(liveState.getContext())));
            setLiveDownViewState(false);
        }
        liveState.setBackground(background);
    }

    /** 显示或隐藏开播倒计时 */
    public void setLiveDownViewState(boolean show) {
        // The old timer is always cancelled first, even when hiding or when the view is absent, so
        // a recycled holder never keeps updating with a previous item's start time.
        if (timer != null) {
            timer.cancel();
            timer = null;
        }
        if (liveDownTime == null) {
            return;
        }
        if (!show || moduleInfo == null) {
            liveDownTime.setVisibility(View.GONE);
            return;
        }
        // Captured so that ticks keep using this start time even if moduleInfo is replaced later;
        // switching requires calling setLive or this method again.
        final String startTime = moduleInfo.startTime;
        liveDownTime.setVisibility(View.VISIBLE);
        liveDownTime.setText(UIUtils.getRemainingTime(startTime, liveDownTime.getContext()));
        // Ticks every second for at most 24 hours (86,400,000 ms). Each tick recomputes the text
        // from startTime rather than from millisUntilFinished. onFinish does nothing, so the last
        // text stays.
        timer = new CountDownTimer(1000L * 60 * 60 * 24, 1000) {
            @Override
            public void onTick(long millisUntilFinished) {
                liveDownTime.setText(UIUtils.getRemainingTime(startTime, liveDownTime.getContext()));
            }

            @Override
            public void onFinish() {
            }
        };
        timer.start();
    }

    /**
     * Any exception from parseColor, such as one for a malformed string, yields the fallback.
     */
    private static int parse(String color, int fallback) {
        try {
            return Color.parseColor(color);
        } catch (Exception e) {
            return fallback;
        }
    }
}
