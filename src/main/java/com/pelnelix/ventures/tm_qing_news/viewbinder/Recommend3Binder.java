package com.pelnelix.ventures.tm_qing_news.viewbinder;

/**
 * 说明：推荐，多图
 */
public class Recommend3Binder extends Recommend0Binder {
}
