package com.pelnelix.ventures.tm_qing_news.viewbinder;

/**
 * 说明：领导
 */
public class LeaderBinder extends ZhengKuBinder {
}
