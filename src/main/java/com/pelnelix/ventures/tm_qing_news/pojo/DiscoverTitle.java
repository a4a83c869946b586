/*
 * Plain holder for a plate title; its color, style and more-link values are kept as strings as
 * received.
 */
package com.pelnelix.ventures.tm_qing_news.pojo;

/**
 * 板块标题：type 4 为分隔线，0/2/3 居中标题，其他为默认标题
 */
public class DiscoverTitle {
    public int type;
    public int plateId;
    public String typeName;
    public String backColor;
    public int isMore;
    public String style;
    public String moreAndroidUrl;
    public String moreAndroidParam;
    public float jxWH;
    public int jxRow;
}
