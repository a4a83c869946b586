/*
 * Response envelope: code and msg report the call, and the JSON key data is read into dataResp
 * through the serialized name.
 */
package com.pelbelio.news.mobile.live_xm.pojo;

import com.google.gson.annotations.SerializedName;

/**
 * The media-account answers: a follow's message, or the member's own account (matrix_id, 0 for none).
 */
public class MatrixResp {
    public int code;
    public String msg;
    @SerializedName("data")
    public DataResp dataResp;

    public static class DataResp {
        public int matrix_id;
    }
}
