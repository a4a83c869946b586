/*
 * Tells the listener that the banner moved to a page, with the color to use for that page.
 */
package com.pelnelix.ventures.tm_qing_news.callback;

/**
 * 轮播翻到某一页
 */
public interface BannerSelectListener {
    void onBannerSelect(int color);
}
