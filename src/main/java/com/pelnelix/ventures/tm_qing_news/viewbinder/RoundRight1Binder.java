/*
 * Same as RoundLeft1Binder; the constructors only forward the optional showTag flag.
 */
package com.pelnelix.ventures.tm_qing_news.viewbinder;

/**
 * 说明：圆角右图
 */
public class RoundRight1Binder extends RoundLeft1Binder {

    public RoundRight1Binder() {
    }

    public RoundRight1Binder(boolean showTag) {
        super(showTag);
    }
}
