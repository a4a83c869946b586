/*
 * Gson reads any answer shaped as code, msg and data into it. T names data's type, as in
 * TResult<List<GroupResp>>.
 */
package com.ixnevex.matrixnum.bean;

import com.google.gson.annotations.SerializedName;

/** The server's usual answer: a code (200 is success), a message and the data. */
public class TResult<T> {

    @SerializedName("code")
    public int code;
    @SerializedName("msg")
    public String message;
    @SerializedName("data")
    public T data;
}
