package com.pelnelix.ventures.tm_qing_news.viewbinder;

/**
 * 说明：右图样式，多图
 */
public class RightNewsItem3Binder extends NewsItem3Binder {

    public RightNewsItem3Binder() {
    }

    public RightNewsItem3Binder(boolean showTag) {
        super(showTag);
    }
}
