package com.pelnelix.ventures.tm_qing_news.viewbinder;

import com.pelnelix.ventures.tm_qing_news.callback.BannerSelectListener;

/**
 * 说明：板块“带页码的轮播”
 */
public class NumBannerBinder extends PlateItemsBinder {

    private final BannerSelectListener bannerSelectListener;

    public NumBannerBinder(BannerSelectListener bannerSelectListener) {
        this.bannerSelectListener = bannerSelectListener;
    }
}
