/*
 * Holds the text of a group heading row shown in a list.
 */
package com.pelnelix.ventures.tm_qing_news.pojo;

/**
 * 列表中的分组标题
 */
public class NewsTitle {
    public String title;

    public NewsTitle(String title) {
        this.title = title;
    }
}
