package com.pelnelix.ventures.tm_qing_news.viewbinder;

/**
 * 说明：大图广告（点击打开广告链接）
 */
public class AdvertisBigBinder extends NewsRectBannerBinder {
}
