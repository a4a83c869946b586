/*
 * Envelope whose data key is read into plate, and inside it the list key into videoItemList; both
 * renames go through serialized names.
 */
package com.pelbelio.news.mobile.live_xm.pojo;

import com.google.gson.annotations.SerializedName;

import java.util.List;

/**
 * A plate's carousel: the videos (and adverts) it turns through.
 */
public class VideoPlateResult {
    public int code;
    public String msg;
    @SerializedName("data")
    public VideoPlate plate;

    public static class VideoPlate {
        @SerializedName("list")
        public List<VideoItem> videoItemList;
    }
}
