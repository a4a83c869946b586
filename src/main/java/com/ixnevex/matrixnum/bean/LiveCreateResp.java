/*
 * Fields are private and only read through getters, so Gson fills them from the ret and data keys.
 */
package com.ixnevex.matrixnum.bean;

import com.google.gson.annotations.SerializedName;

/** A created live: its id and the address its stream is pushed to. */
public class LiveCreateResp {

    @SerializedName("ret")
    private boolean ret;
    @SerializedName("data")
    private Live data;

    public boolean isRet() {
        return ret;
    }

    public Live getData() {
        return data;
    }

    public static class Live {
        @SerializedName("id")
        private int id;
        /**
         * The stream is pushed to this address.
         */
        @SerializedName("push_url")
        private String push_url;

        public int getId() {
            return id;
        }

        public String getPush_url() {
            return push_url;
        }
    }
}
