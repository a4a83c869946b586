/*
 * A generic answer; T is the type of the data field, chosen for each call.
 */
package com.pelbelio.news.mobile.live_xm.pojo;

/**
 * A server answer carrying one item.
 */
public class DataResult<T> {
    public int code;
    public String msg;
    public T data;
}
