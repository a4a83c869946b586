package com.pelnelix.ventures.tm_qing_news.viewbinder;

/**
 * 说明：右图样式，单图
 */
public class RightNewsItem1Binder extends NewsItem1Binder {

    public RightNewsItem1Binder() {
    }

    public RightNewsItem1Binder(boolean showTag) {
        super(showTag);
    }
}
