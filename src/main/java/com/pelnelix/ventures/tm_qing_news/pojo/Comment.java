/*
 * One comment as listed in CommentListResp pages; commentTime is kept as the server's string.
 */
package com.pelnelix.ventures.tm_qing_news.pojo;

/**
 * 评论：likeId 大于 0 表示当前用户已点赞，childCount 为回复数
 */
public class Comment {
    public int commentId;
    public int memberId;
    public String nickname;
    public String headPic;
    public String content;
    public String commentTime;
    public int likeCount;
    public int likeId;
    public int childCount;
}
