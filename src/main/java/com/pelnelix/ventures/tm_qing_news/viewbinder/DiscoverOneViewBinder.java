package com.pelnelix.ventures.tm_qing_news.viewbinder;

/**
 * 说明：板块“单行服务”
 */
public class DiscoverOneViewBinder extends PlateItemsBinder {
}
