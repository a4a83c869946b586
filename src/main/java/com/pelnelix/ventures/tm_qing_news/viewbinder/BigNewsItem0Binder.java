/*
 * Adds nothing to NewsItem0Binder; the constructors only forward the optional showTag flag.
 */
package com.pelnelix.ventures.tm_qing_news.viewbinder;

/**
 * 说明：大图样式，无图
 */
public class BigNewsItem0Binder extends NewsItem0Binder {

    public BigNewsItem0Binder() {
    }

    public BigNewsItem0Binder(boolean showTag) {
        super(showTag);
    }
}
