/*
 * Adds nothing to NewsItem3Binder; the constructors only forward the optional showTag flag.
 */
package com.pelnelix.ventures.tm_qing_news.viewbinder;

/**
 * 说明：大图样式，多图
 */
public class BigNewsItem3Binder extends NewsItem3Binder {

    public BigNewsItem3Binder() {
    }

    public BigNewsItem3Binder(boolean showTag) {
        super(showTag);
    }
}
