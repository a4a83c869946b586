/*
 * Response envelope whose JSON key data is read into listBeanList as a list of
 * VideoCommentResult.ListBean.
 */
package com.pelbelio.news.mobile.live_xm.pojo;

import com.google.gson.annotations.SerializedName;
import com.pelbelio.news.mobile.base.rep.VideoCommentResult;

import java.util.List;

/**
 * All replies of one comment on a media account's video.
 */
public class VideoCommentsResp {
    public int code;
    public String msg;
    @SerializedName("data")
    public List<VideoCommentResult.ListBean> listBeanList;
}
