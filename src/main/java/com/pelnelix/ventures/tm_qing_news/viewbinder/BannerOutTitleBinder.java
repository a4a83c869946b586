package com.pelnelix.ventures.tm_qing_news.viewbinder;

/**
 * 说明：板块“标题在外的轮播”
 */
public class BannerOutTitleBinder extends PlateItemsBinder {
}
