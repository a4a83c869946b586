/*
 * Public fields for one post: its text, compere, time, picture and link, with newsType choosing
 * the kind.
 */
package com.pelbelio.news.mobile.live_xm.pojo;

/**
 * One post of a picture live: newsType 1 text and picture, 2 and 3 a video.
 */
public class PicLive {
    public String content;
    public String compere;
    public String time;
    public String img;
    public String url;
    public int newsType;
}
