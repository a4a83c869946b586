/*
 * T is the payload type; data stays null when the answer lacks it, which callers such as
 * TvRadioUtils check.
 */
package com.ixnevex.tvlive2.data;

/**
 * The server's usual answer {code, msg, data}.
 */
public class TResult<T> {
    public int code;
    public String msg;
    public T data;
}
