/*
 * Holds one live's details as Gson reads them from JSON. Public fields take the key that
 * @SerializedName gives, or else their own name. Private fields, readable only through getters,
 * are filled by their field names.
 */
package com.pelbelio.news.mobile.live_xm.pojo;

import com.google.gson.annotations.SerializedName;
import com.pelbelio.news.mobile.base.entity.Live;

import java.util.List;

/**
 * A live of the first-version live service (a graphic live among them).
 */
public class LiveDetailsRes {
    private int id;
    private String title;
    private String summary;
    /**
     * Attachments and station reuse nested types of Live rather than types of their own.
     */
    private List<Live.AttchmentsBean> attchments;
    /**
     * The start and end times stay as strings; nothing here parses them.
     */
    @SerializedName("start_time")
    public String startTime;
    @SerializedName("end_time")
    public String endTime;
    @SerializedName("h5_live_url")
    public String h5LiveUrl;
    @SerializedName("share_url")
    public String shareUrl;
    /** 0 coming, 1 live, 2 replay. */
    @SerializedName("live_status")
    public int liveStatus;
    @SerializedName("preview_url")
    public String previewUrl;
    public int is_count_down;
    /** 1 for a 360° live. */
    public int is_panorama;
    /** Milliseconds left before the start. */
    public long countdown;
    @SerializedName("open_subscribe")
    public int openSubscribe;
    private Live.StationBean station;
    /**
     * These counts have no setters, so they keep the values read from the JSON.
     */
    private int commentable_count;
    private int like_count;
    private int online_count;

    public int getId() {
        return id;
    }

    public String getTitle() {
        return title;
    }

    public String getSummary() {
        return summary;
    }

    public List<Live.AttchmentsBean> getAttchments() {
        return attchments;
    }

    public Live.StationBean getStation() {
        return station;
    }

    public int getCommentable_count() {
        return commentable_count;
    }

    public int getLike_count() {
        return like_count;
    }

    public int getOnline_count() {
        return online_count;
    }
}
