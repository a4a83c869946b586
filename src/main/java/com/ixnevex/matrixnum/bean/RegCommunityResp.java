/*
 * Gson reads code, msg and data.matrix_id into these fields. matrix_id arrives here as a String,
 * while ShortListResp holds matrixId as a long.
 */
package com.ixnevex.matrixnum.bean;

import com.google.gson.annotations.SerializedName;

/** regCommunity's answer: the member's new community account. */
public class RegCommunityResp {

    public int code;
    @SerializedName("msg")
    public String message;
    @SerializedName("data")
    public DataBean dataBean;

    public static class DataBean {
        @SerializedName("matrix_id")
        public String matrixId;
    }
}
