package com.pelnelix.ventures.tm_qing_news.viewbinder;

/**
 * 说明：领导分类
 */
public class LeaderTitleBinder extends ZhengKuBinder {
}
