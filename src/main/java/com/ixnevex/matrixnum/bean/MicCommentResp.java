/*
 * A comment as getMicComments lists it, readable only through getters; Gson fills the snake_case
 * fields by name.
 */
package com.ixnevex.matrixnum.bean;


/** A comment on a micro-post. */
public class MicCommentResp {

    /**
     * A long, matching the long comment_id that report takes and the long pid that commentMic
     * takes.
     */
    public long comment_id;
    public int member_id;
    public String member_name;
    public String head_pic;
    public String content;
    public String object_name;
    public String create_time;

    public long getComment_id() {
        return comment_id;
    }

    public int getMember_id() {
        return member_id;
    }

    public String getMember_name() {
        return member_name;
    }

    public String getHead_pic() {
        return head_pic;
    }

    public String getContent() {
        return content;
    }

    public String getObject_name() {
        return object_name;
    }

    public String getCreate_time() {
        return create_time;
    }
}
