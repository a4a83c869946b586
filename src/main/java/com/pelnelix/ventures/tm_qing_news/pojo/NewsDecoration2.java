package com.pelnelix.ventures.tm_qing_news.pojo;

/**
 * 列表中的细分隔线
 */
public class NewsDecoration2 {
}
