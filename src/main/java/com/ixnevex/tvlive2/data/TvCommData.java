/*
 * Here data is a plain list, not an object wrapping one as in the page answers; create_time stays
 * text, as sent.
 */
package com.ixnevex.tvlive2.data;

import java.util.List;

/**
 * Answer of commonList: a channel's comments, newest first.
 */
public class TvCommData {
    public int code;
    public String msg;
    public List<Comment> data;

    public static class Comment {
        public int id;
        public int tv_id;
        public int member_id;
        public String content;
        public String create_time;
    }
}
