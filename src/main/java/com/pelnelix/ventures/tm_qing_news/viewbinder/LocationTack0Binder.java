package com.pelnelix.ventures.tm_qing_news.viewbinder;

/**
 * 说明：地域报道的资讯（无图）
 */
public class LocationTack0Binder extends NewsItem0Binder {
}
