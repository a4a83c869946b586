/*
 * Envelope whose data key is read into baseRep, a PageResult giving the VideoItems and the total.
 */
package com.pelbelio.news.mobile.live_xm.pojo;

import com.google.gson.annotations.SerializedName;

/**
 * A page of an album's (theme's) or plate's videos.
 */
public class VideoListRes {
    public int code;
    public String msg;
    @SerializedName("data")
    public PageResult<VideoItem> baseRep;
}
