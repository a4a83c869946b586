/*
 * Binds advertisement rows exactly as NewsItem1Binder binds news rows; both constructors only
 * forward the optional showTag flag.
 */
package com.pelnelix.ventures.tm_qing_news.viewbinder;

/**
 * 说明：广告（点击打开广告链接）
 */
public class AdvertisFlipperBinder extends NewsItem1Binder {

    public AdvertisFlipperBinder() {
    }

    public AdvertisFlipperBinder(boolean showTag) {
        super(showTag);
    }
}
