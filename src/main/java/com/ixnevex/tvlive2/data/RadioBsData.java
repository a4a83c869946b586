/*
 * The same shape as TResult with the station page as data, spelled out as its own class.
 */
package com.ixnevex.tvlive2.data;

/**
 * Answer of radioList: {code, msg, data: {list}}.
 */
public class RadioBsData {
    public int code;
    public String msg;
    public RadioTvData data;
}
