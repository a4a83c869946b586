package com.pelnelix.ventures.tm_qing_news.viewbinder;

/**
 * 说明：板块“带标识的轮播”
 */
public class BannerOutTitleLogoBinder extends PlateItemsBinder {
}
