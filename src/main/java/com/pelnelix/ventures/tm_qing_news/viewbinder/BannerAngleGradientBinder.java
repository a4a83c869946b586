package com.pelnelix.ventures.tm_qing_news.viewbinder;

import com.pelnelix.ventures.tm_qing_news.callback.BannerSelectListener;

/**
 * 说明：板块“渐变背景轮播”
 */
public class BannerAngleGradientBinder extends PlateItemsBinder {

    private final BannerSelectListener bannerSelectListener;

    public BannerAngleGradientBinder(BannerSelectListener bannerSelectListener) {
        this.bannerSelectListener = bannerSelectListener;
    }
}
