package com.pelnelix.ventures.tm_qing_news.viewbinder;

/**
 * 说明：板块“带边框轮播”
 */
public class BannerBorderViewBinder extends PlateItemsBinder {
}
