/*
 * Gson fills a reply from the message list; setStatus is the only mutator and lets a screen mark a
 * row read without reloading.
 */
package com.pelnelix.ventures.usercenter.server.bean;

/**
 * A reply to the member: type 1 a reply to the member's comment (my_comments, opened through
 * android_info), 2 a comment on what the member published (title); status 1 once read.
 */
public class SelfMessageData {

    private int id;
    private int type;
    private String replier;
    private String body;
    private String title;
    private String my_comments;
    /**
     * from_now_time is text, shown as given with no date parsing.
     */
    private String from_now_time;
    /**
     * android_info stays opaque text for opening the commented item.
     */
    private String android_info;
    private int status;

    public int getId() {
        return id;
    }

    public int getType() {
        return type;
    }

    public String getReplier() {
        return replier;
    }

    public String getBody() {
        return body;
    }

    public String getTitle() {
        return title;
    }

    public String getMy_comments() {
        return my_comments;
    }

    public String getFrom_now_time() {
        return from_now_time;
    }

    public String getAndroid_info() {
        return android_info;
    }

    public int getStatus() {
        return status;
    }

    public void setStatus(int status) {
        this.status = status;
    }
}
