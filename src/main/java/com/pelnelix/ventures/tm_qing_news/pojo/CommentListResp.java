/*
 * Answer of the comment list calls: a code and message, plus a page with the total page count and
 * its comments.
 */
package com.pelnelix.ventures.tm_qing_news.pojo;

import java.util.List;

/**
 * 一页评论
 */
public class CommentListResp {
    public int code;
    public String message;
    public Page page;

    public static class Page {
        public int totalPage;
        public List<Comment> list;
    }
}
