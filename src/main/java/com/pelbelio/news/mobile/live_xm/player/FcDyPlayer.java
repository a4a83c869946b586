/*
 * Wraps the standard GSY player for one pager page: setUrl gives it an address and a cover image,
 * and startVideo plays it.
 */
package com.pelbelio.news.mobile.live_xm.player;

import android.content.Context;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.widget.ImageView;

import com.bumptech.glide.Glide;
import com.shuyu.gsyvideoplayer.video.StandardGSYVideoPlayer;

/**
 * The short-video pager's player: a video filling its page with its cover until it plays.
 */
public class FcDyPlayer extends StandardGSYVideoPlayer {

    private ImageView mCover;

    public FcDyPlayer(Context context) {
        super(context);
    }

    public FcDyPlayer(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    /** The video's address and its cover. */
    public void setUrl(String url, String cover) {
        // Caching while playing is on, and the title is left empty.
        setUp(url, true, "");
        // The cover view is made once and reused, so later setUrl calls on a recycled page only
        // reload the picture.
        if (mCover == null) {
            mCover = new ImageView(getContext());
            mCover.setScaleType(ImageView.ScaleType.CENTER_CROP);
            setThumbImageView(mCover);
        }
        Glide.with(mCover).load(cover).into(mCover);
    }

    /**
     * True before any setUrl, or when the address set was empty or null.
     */
    public boolean isEmptyUrl() {
        return TextUtils.isEmpty(getUrl());
    }

    /** Plays the address set. */
    public void startVideo() {
        startPlayLogic();
    }
}
