/*
 * Plain holder of the left and right margin values as ints.
 */
package com.pelnelix.ventures.tm_qing_news.pojo;

/**
 * 频道标题的左右间距
 */
public class IndicatorMarginResp {
    public int leftMargin;
    public int rightMargin;
}
