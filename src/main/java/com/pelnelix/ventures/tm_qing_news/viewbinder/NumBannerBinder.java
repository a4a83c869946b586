/*
 * Banner plate with NumBannerAdapter that tells the host listener about every page change, always
 * passing ServerConfig's theme colour whatever the page.
 */
package com.pelnelix.ventures.tm_qing_news.viewbinder;

import android.content.Context;

import com.ingxin.android.banner.Adapter;
import com.pelnelix.ventures.tm_qing_news.adapter.NumBannerAdapter;
import com.pelnelix.ventures.tm_qing_news.callback.BannerSelectListener;
import com.pelnelix.ventures.tm_qing_news.config.ServerConfig;
import com.pelnelix.ventures.tm_qing_news.pojo.Information;

/**
 * 说明：板块“带页码的轮播”：翻页时告诉宿主（主题色）
 */
public class NumBannerBinder extends BannerPlateBinder {

    /**
     * May be null, in which case page changes are ignored.
     */
    private final BannerSelectListener bannerSelectListener;

    public NumBannerBinder(BannerSelectListener bannerSelectListener) {
        this.bannerSelectListener = bannerSelectListener;
    }

    @Override
    protected Adapter<Information> createAdapter(Context context) {
        return new NumBannerAdapter(context);
    }

    @Override
    protected void onPageSelected(ViewHolder holder, int position) {
        if (bannerSelectListener != null) {
            // The position is not used, so every page reports the same colour.
            bannerSelectListener.onBannerSelect(ServerConfig.getThemeColor(holder.itemView.getContext()));
        }
    }
}
