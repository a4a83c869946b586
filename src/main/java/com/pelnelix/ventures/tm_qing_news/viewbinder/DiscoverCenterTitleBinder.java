package com.pelnelix.ventures.tm_qing_news.viewbinder;

/**
 * 说明：居中的板块标题
 */
public class DiscoverCenterTitleBinder extends DiscoverDefaultTitleBinder {
}
