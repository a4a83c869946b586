/*
 * Gson fills a notice from the list, and setStatus lets a screen mark it read in place.
 */
package com.pelnelix.ventures.usercenter.server.bean;

/**
 * A system notice; status 1 once read.
 */
public class UcmessageListData {

    private int id;
    private String title;
    private String content;
    private String push_time;
    /**
     * url is the notice's link, and it is null when the JSON has none.
     */
    private String url;
    private int status;

    public int getId() {
        return id;
    }

    public String getTitle() {
        return title;
    }

    public String getContent() {
        return content;
    }

    public String getPush_time() {
        return push_time;
    }

    public String getUrl() {
        return url;
    }

    public int getStatus() {
        return status;
    }

    public void setStatus(int status) {
        this.status = status;
    }
}
