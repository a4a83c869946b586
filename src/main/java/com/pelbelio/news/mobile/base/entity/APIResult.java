/*
 * Generic read-only envelope in which code and msg describe the outcome and data holds the payload
 * of type T, which may be null.
 */
package com.pelbelio.news.mobile.base.entity;

/**
 * A server answer carrying its data.
 */
public class APIResult<T> {
    private int code;
    private String msg;
    private T data;

    public int getCode() {
        return code;
    }

    public String getMsg() {
        return msg;
    }

    public T getData() {
        return data;
    }
}
