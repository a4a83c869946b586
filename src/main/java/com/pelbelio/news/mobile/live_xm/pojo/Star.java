/*
 * FootprintUtils serializes a Star to JSON and sends it as the footprint's parameter.
 */
package com.pelbelio.news.mobile.live_xm.pojo;

/**
 * What a shared or starred link names: the video to open.
 */
public class Star {
    public int videoId;
}
