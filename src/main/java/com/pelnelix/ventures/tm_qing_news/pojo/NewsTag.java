/*
 * One item from getNewsTagList: an id and a display name.
 */
package com.pelnelix.ventures.tm_qing_news.pojo;

/**
 * 资讯标签
 */
public class NewsTag {
    public int id;
    public String showName;
}
