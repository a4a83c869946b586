package com.pelnelix.ventures.tm_qing_news.viewbinder;

/**
 * 说明：地域报道的资讯（单图）
 */
public class LocationTack1Binder extends NewsItem1Binder {
}
