/*
 * One page from queryHotComment: the total count and that page's hot comments.
 */
package com.pelnelix.ventures.tm_qing_news.pojo;

import java.util.List;

/**
 * 一页热门评论与总数
 */
public class HotCommentPage {
    public int total;
    public List<HotComment> data;
}
