/*
 * Declares the callbacks FcPlayer drives on each of its two overlays; FcPlayer constructs both
 * delegates and calls init on each at once, before any other call.
 */
package com.pelbelio.news.mobile.live_xm.player;

import android.content.Context;

import com.pelbelio.news.mobile.live_xm.pojo.VideoItem;

/**
 * What FcPlayer shows over the video in one of its modes (NormalPlayerDelegate in its place,
 * FullPlayerDelegate in full screen): its views come from the player's layout (init), and the
 * player tells it the video, its states and its adverts.
 */
public abstract class BasePlayerDelegate {

    /**
     * The context is not kept here; subclasses receive it again in init.
     */
    protected BasePlayerDelegate(Context context) {
    }

    protected abstract void init(Context context, FcPlayer player);

    /**
     * FcPlayer calls the loading pair on the current overlay only: show when preparing, and hide
     * on normal, playing and error.
     */
    protected abstract void hideCustomLoading();

    protected abstract void showCustomLoading();

    protected abstract void setParam(VideoItem videoItem);

    protected abstract void enableTitle(boolean enable);

    protected abstract void changeUiToPreparingShow();

    protected abstract void changeUiToNormal();

    protected abstract void enableListMode();

    protected abstract void setTimeAndCount(String count, String time);

    protected abstract void release();

    protected abstract void showPauseAd(String adImg, String h5Url);

    protected abstract void hidePauseAD();

    protected abstract void showWaterAd(String adImg, String h5Url);
}
