package com.pelnelix.ventures.tm_qing_news.viewbinder;

/**
 * 说明：板块“服务宫格”
 */
public class DiscoverViewBinder extends PlateItemsBinder {
}
