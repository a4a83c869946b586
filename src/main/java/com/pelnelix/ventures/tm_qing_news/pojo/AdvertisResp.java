/*
 * Advertisement entry that is read-only once built: its fields are private, with getters and no
 * setters.
 */
package com.pelnelix.ventures.tm_qing_news.pojo;

/**
 * 广告：名称、图片、跳转链接与角标
 */
public class AdvertisResp {
    private int id;
    private String name;
    private String resource_url;
    private String linkUrl;
    private String tag;

    public int getId() {
        return id;
    }

    public String getName() {
        return name;
    }

    public String getResource_url() {
        return resource_url;
    }

    public String getLinkUrl() {
        return linkUrl;
    }

    public String getTag() {
        return tag;
    }
}
