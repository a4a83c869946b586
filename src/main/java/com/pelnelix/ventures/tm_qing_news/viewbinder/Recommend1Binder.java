package com.pelnelix.ventures.tm_qing_news.viewbinder;

/**
 * 说明：推荐，单图
 */
public class Recommend1Binder extends Recommend0Binder {
}
