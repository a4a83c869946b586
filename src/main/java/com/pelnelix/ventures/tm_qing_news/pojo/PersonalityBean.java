/*
 * Read-only entry of personalized recommendations with an id, a type code, a title, a cover image
 * URL and a target URL, exposed through getters only.
 */
package com.pelnelix.ventures.tm_qing_news.pojo;

/**
 * 个性推荐内容：type 5 视频，22 大图，32 图文
 */
public class PersonalityBean {
    private int id;
    private int type;
    private String title;
    private String cover_url;
    private String url;

    public int getId() {
        return id;
    }

    public int getType() {
        return type;
    }

    public String getTitle() {
        return title;
    }

    public String getCover_url() {
        return cover_url;
    }

    public String getUrl() {
        return url;
    }
}
