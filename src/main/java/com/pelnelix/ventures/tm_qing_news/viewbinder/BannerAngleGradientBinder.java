/*
 * Banner plate that, on each page change, finds the page view lined up with the pager's scroll
 * position and reports a colour from ChangeColorBannerAdapter to the host listener, with
 * ServerConfig's theme colour passed along to getColor.
 */
package com.pelnelix.ventures.tm_qing_news.viewbinder;

import android.content.Context;
import android.view.View;

import com.ingxin.android.banner.Adapter;
import com.pelnelix.ventures.tm_qing_news.adapter.ChangeColorBannerAdapter;
import com.pelnelix.ventures.tm_qing_news.callback.BannerSelectListener;
import com.pelnelix.ventures.tm_qing_news.config.ServerConfig;
import com.pelnelix.ventures.tm_qing_news.pojo.Information;

/**
 * 说明：板块“渐变背景轮播”：翻页时把当前页图片的主色告诉宿主
 */
public class BannerAngleGradientBinder extends BannerPlateBinder {

    /**
     * May be null; then page changes report nothing.
     */
    private final BannerSelectListener bannerSelectListener;

    public BannerAngleGradientBinder(BannerSelectListener bannerSelectListener) {
        this.bannerSelectListener = bannerSelectListener;
    }

    @Override
    protected Adapter<Information> createAdapter(Context context) {
        return new ChangeColorBannerAdapter(context, 3);
    }

    @Override
    protected void onPageSelected(ViewHolder holder, int position) {
        if (bannerSelectListener == null) {
            return;
        }
        View page = null;
        // Keeps the child whose left edge equals the pager's current scroll offset, the page in
        // view; if several match, the last one wins.
        for (int i = 0; i < holder.banner.getViewPager().getChildCount(); i++) {
            View child = holder.banner.getViewPager().getChildAt(i);
            if (child.getLeft() - holder.banner.getViewPager().getScrollX() == 0) {
                page = child;
            }
        }
        bannerSelectListener.onBannerSelect(((ChangeColorBannerAdapter) holder.adapter)
                .getColor(page, ServerConfig.getThemeColor(holder.itemView.getContext())));
    }
}
