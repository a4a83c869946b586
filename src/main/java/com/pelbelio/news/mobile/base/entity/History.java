/*
 * Read-only record of one hosted video live, with its times kept as strings, the address to push
 * to, and a cover reusing Live.AttchmentsBean; the fields keep snake_case, so the getters carry
 * underscores.
 */
package com.pelbelio.news.mobile.base.entity;

/**
 * A video live the member hosts: status 0 to start, 1 streaming, 3 cut off, any other finished.
 */
public class History {
    private int id;
    private String title;
    private String start_time;
    private String end_time;
    private int status;
    private String push_url;
    private Live.AttchmentsBean attachment;

    public int getId() {
        return id;
    }

    public String getTitle() {
        return title;
    }

    public String getStart_time() {
        return start_time;
    }

    public String getEnd_time() {
        return end_time;
    }

    public int getStatus() {
        return status;
    }

    public String getPush_url() {
        return push_url;
    }

    public Live.AttchmentsBean getAttachment() {
        return attachment;
    }
}
