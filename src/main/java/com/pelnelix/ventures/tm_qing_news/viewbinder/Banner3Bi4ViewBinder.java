package com.pelnelix.ventures.tm_qing_news.viewbinder;

/**
 * 说明：板块“3:4 轮播”
 */
public class Banner3Bi4ViewBinder extends PlateItemsBinder {
}
