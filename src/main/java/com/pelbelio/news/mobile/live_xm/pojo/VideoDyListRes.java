/*
 * Envelope of code and msg with a nested Page holding this page's VideoItem list and totalPage,
 * the count of pages.
 */
package com.pelbelio.news.mobile.live_xm.pojo;

import java.util.List;

/**
 * A page of a plate's short videos and its number of pages.
 */
public class VideoDyListRes {
    public int code;
    public String msg;
    public Page page;

    public static class Page {
        public List<VideoItem> list;
        public int totalPage;
    }
}
