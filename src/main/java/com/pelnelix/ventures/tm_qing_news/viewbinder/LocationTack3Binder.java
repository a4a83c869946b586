package com.pelnelix.ventures.tm_qing_news.viewbinder;

/**
 * 说明：地域报道的资讯（多图）
 */
public class LocationTack3Binder extends NewsItem3Binder {
}
