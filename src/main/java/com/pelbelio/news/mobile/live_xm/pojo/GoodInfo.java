/*
 * Plain data: price stays as text, as received, and externalUrl is the selling page.
 */
package com.pelbelio.news.mobile.live_xm.pojo;

/**
 * The goods shown floating over a video, and the page that sells them.
 */
public class GoodInfo {
    public String name;
    public String price;
    public String img;
    public String externalUrl;
}
