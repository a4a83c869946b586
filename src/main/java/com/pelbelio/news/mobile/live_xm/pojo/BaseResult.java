/*
 * The answer's status: code, msg, and the boolean ret that isRet reads.
 */
package com.pelbelio.news.mobile.live_xm.pojo;

/**
 * A server answer with its message.
 */
public class BaseResult {
    public int code;
    public String msg;
    public boolean ret;

    public boolean isRet() {
        return ret;
    }
}
