package com.pelnelix.ventures.tm_qing_news.viewbinder;

/**
 * 说明：板块“服务轮播”
 */
public class ServiceBannerBinder extends PlateItemsBinder {
}
