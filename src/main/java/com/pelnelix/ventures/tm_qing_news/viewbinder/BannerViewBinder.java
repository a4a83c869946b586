package com.pelnelix.ventures.tm_qing_news.viewbinder;

/**
 * 说明：板块“轮播”
 */
public class BannerViewBinder extends PlateItemsBinder {
}
