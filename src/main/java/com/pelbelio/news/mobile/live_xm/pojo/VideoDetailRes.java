/*
 * Envelope of code and msg whose data key holds one VideoItem, read into videoItem by its
 * serialized name.
 */
package com.pelbelio.news.mobile.live_xm.pojo;

import com.google.gson.annotations.SerializedName;

/**
 * A video's detail: the video with its adverts and related videos (aboutList).
 */
public class VideoDetailRes {
    public int code;
    public String msg;
    @SerializedName("data")
    public VideoItem videoItem;
}
