/*
 * Adds nothing to NewsItem1Binder; the constructors only forward the optional showTag flag.
 */
package com.pelnelix.ventures.tm_qing_news.viewbinder;

/**
 * 说明：大图样式，单图
 */
public class BigNewsItem1Binder extends NewsItem1Binder {

    public BigNewsItem1Binder() {
    }

    public BigNewsItem1Binder(boolean showTag) {
        super(showTag);
    }
}
