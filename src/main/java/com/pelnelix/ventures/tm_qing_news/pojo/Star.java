/*
 * One saved browsing-history entry: title, thumbnail, page URL and external-link flag.
 */
package com.pelnelix.ventures.tm_qing_news.pojo;

/**
 * 足迹（浏览记录）中保存的内容，extUrl 为 1 时是外链
 */
public class Star {
    public String title;
    public String thumbnail;
    public String h5url;
    public int extUrl;
}
