package com.pelnelix.ventures.tm_qing_news.viewbinder;

/**
 * 说明：板块“圆角轮播”
 */
public class BannerFilletViewBinder extends PlateItemsBinder {
}
