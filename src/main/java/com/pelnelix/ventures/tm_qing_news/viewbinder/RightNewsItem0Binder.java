/*
 * Adds nothing to NewsItem0Binder; the constructors only forward the optional showTag flag.
 */
package com.pelnelix.ventures.tm_qing_news.viewbinder;

/**
 * 说明：右图样式，无图
 */
public class RightNewsItem0Binder extends NewsItem0Binder {

    public RightNewsItem0Binder() {
    }

    public RightNewsItem0Binder(boolean showTag) {
        super(showTag);
    }
}
