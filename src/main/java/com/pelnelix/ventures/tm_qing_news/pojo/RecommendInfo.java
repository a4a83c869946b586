/*
 * Read-only recommended item holding an id, a title, a cover image URL and a target URL, exposed
 * through getters only.
 */
package com.pelnelix.ventures.tm_qing_news.pojo;

/**
 * 推荐内容
 */
public class RecommendInfo {
    private int id;
    private String title;
    private String coverUrl;
    private String url;

    public int getId() {
        return id;
    }

    public String getTitle() {
        return title;
    }

    public String getCoverUrl() {
        return coverUrl;
    }

    public String getUrl() {
        return url;
    }
}
