/*
 * Generic server reply wrapper; the message field is also read from the JSON key "msg".
 */
package com.pelnelix.ventures.tm_qing_news.pojo;

import com.google.gson.annotations.SerializedName;

/**
 * 服务器应答：code 为 200 时 data 有效
 */
public class TResult<T> {
    public int code;
    @SerializedName(value = "message", alternate = "msg")
    public String message;
    public T data;
}
