/*
 * Same as NewsItem1Binder; the constructors only forward the optional showTag flag.
 */
package com.pelnelix.ventures.tm_qing_news.viewbinder;

/**
 * 说明：平台资讯
 */
public class PlatformViewBinder extends NewsItem1Binder {

    public PlatformViewBinder() {
    }

    public PlatformViewBinder(boolean showTag) {
        super(showTag);
    }
}
