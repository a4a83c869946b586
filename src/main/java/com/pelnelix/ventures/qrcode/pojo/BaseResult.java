/*
 * A generic envelope; Gson fills data with the type each request names.
 */
package com.pelnelix.ventures.qrcode.pojo;

/**
 * The news server's answer: code, message and data.
 */
public class BaseResult<T> {
    public int code;
    public String msg;
    public T data;
}
