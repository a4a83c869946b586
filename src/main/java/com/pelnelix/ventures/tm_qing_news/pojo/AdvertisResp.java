package com.pelnelix.ventures.tm_qing_news.pojo;

/**
 * 广告：图片、跳转链接与角标
 */
public class AdvertisResp {
    private int id;
    private String title;
    private String imgUrl;
    private String linkUrl;
    private String tag;

    public int getId() {
        return id;
    }

    public String getTitle() {
        return title;
    }

    public String getImgUrl() {
        return imgUrl;
    }

    public String getLinkUrl() {
        return linkUrl;
    }

    public String getTag() {
        return tag;
    }
}
