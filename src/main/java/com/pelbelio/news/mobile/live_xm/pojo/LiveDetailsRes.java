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
    private List<Live.AttchmentsBean> attchments;
    @SerializedName("start_time")
    public String startTime;
    @SerializedName("end_time")
    public String endTime;
    @SerializedName("h5_live_url")
    public String h5LiveUrl;
    @SerializedName("share_url")
    public String shareUrl;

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
}
