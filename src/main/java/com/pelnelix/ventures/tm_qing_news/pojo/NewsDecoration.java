package com.pelnelix.ventures.tm_qing_news.pojo;

/**
 * 列表中的分隔条
 */
public class NewsDecoration {
}
