package com.pelnelix.ventures.tm_qing_news.viewbinder;

/**
 * 说明：板块“关注宫格”
 */
public class AttentionGridBinder extends PlateItemsBinder {
}
