/*
 * A live as read from JSON: private fields named as the keys, with getters, and times kept as
 * strings.
 */
package com.pelbelio.news.mobile.live_xm.pojo;

/**
 * One live of a plate: status 1 not started, 2 live now, any other ended.
 */
public class Live2Details {
    private int id;
    private String name;
    private String subtitle;
    private String live_cover;
    private String start_time;
    private String end_time;
    /**
     * The only field with a setter, so its value can change after parsing.
     */
    private int status;
    /**
     * open_countdown and open_subscribe are int flags, as the server sends them.
     */
    private int open_countdown;
    private int open_subscribe;
    private int comment_count;
    private String share_url;
    private String preview_address;
    private String play_url;
    /** The plate template's style, set by the list that shows it. */
    public String style;

    public int getId() {
        return id;
    }

    public String getName() {
        return name;
    }

    public String getSubtitle() {
        return subtitle;
    }

    public String getLive_cover() {
        return live_cover;
    }

    public String getStart_time() {
        return start_time;
    }

    public String getEnd_time() {
        return end_time;
    }

    public String getPlay_url() {
        return play_url;
    }

    public int getStatus() {
        return status;
    }

    public void setStatus(int status) {
        this.status = status;
    }

    public int getOpen_countdown() {
        return open_countdown;
    }

    public int getOpen_subscribe() {
        return open_subscribe;
    }

    public int getComment_count() {
        return comment_count;
    }

    public String getShare_url() {
        return share_url;
    }

    public String getPreview_address() {
        return preview_address;
    }
}
