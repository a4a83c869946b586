/*
 * One topic of the topics list; the fields match the JSON keys and have getters only, so the
 * parser fills them.
 */
package com.tm.zl01xsq_yrpwrmodule.activitys.topic.home;

/**
 * A topic of the topic grid: its id, name and picture.
 */
public class TopicGridBean {

    private int cate_id;
    private String cate_name;
    private String cate_pic;

    public int getCate_id() {
        return cate_id;
    }

    public String getCate_name() {
        return cate_name;
    }

    public String getCate_pic() {
        return cate_pic;
    }
}
