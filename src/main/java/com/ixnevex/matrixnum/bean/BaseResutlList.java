/*
 * A generic list answer mapped by Gson.
 */
package com.ixnevex.matrixnum.bean;

import com.google.gson.annotations.SerializedName;

import java.util.List;

/** An answer whose data is a list. */
public class BaseResutlList<T> {

    @SerializedName("code")
    public int code;
    @SerializedName("msg")
    public String message;
    /**
     * The JSON key "data" fills datas, and "msg" fills message.
     */
    @SerializedName("data")
    public List<T> datas;
}
