/*
 * The same shape as TResult with a channel page as data, but as its own class.
 */
package com.ixnevex.tvlive2.data;

/**
 * Answer of tvList: {code, msg, data: {list}}.
 */
public class TvBsData {
    public int code;
    public String msg;
    public TvShowData data;
}
