/*
 * A request body for a post; SerializedName gives the camelCase fields their snake_case keys, and
 * each Content carries its type and its strings under "content".
 */
package com.pelbelio.news.mobile.live_xm.pojo;

import com.google.gson.annotations.SerializedName;

import java.util.List;

/**
 * A post to a graphic live: text (type 1), a picture (2) or a video (4).
 */
public class ImageRequest {
    public String avatar;
    @SerializedName("member_id")
    public int memberId;
    @SerializedName("live_id")
    public int liveId;
    @SerializedName("user_name")
    public String userName;
    @SerializedName("content")
    public List<Content> contentList;

    public static class Content {
        public int type;
        @SerializedName("content")
        public List<String> contentStr;
    }
}
