/*
 * Item of the hot comment answers. children nests replies as further HotComment objects of the
 * same shape, so a reply can hold its own replies.
 */
package com.pelnelix.ventures.tm_qing_news.pojo;

import java.util.List;

/**
 * 热门评论：所评资讯、评论者、点赞与回复
 */
public class HotComment {
    public int commentId;
    public long informationId;
    /** 1 文章，2 图集 */
    public int type;
    public String informationTitle;
    public String h5Url;
    public String thumbnail;
    public String intro;
    public String headPic;
    public String memberNickname;
    public String commentContent;
    public int likeCount;
    /** 大于 0 表示当前用户已点赞 */
    public int likeId;
    public List<HotComment> children;
}
