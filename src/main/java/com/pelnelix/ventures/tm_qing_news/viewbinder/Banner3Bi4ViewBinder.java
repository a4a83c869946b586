/*
 * Supplies the banner plate base with a BannerAdapter built with argument 1; binding, paging and
 * auto-start all come from BannerPlateBinder.
 */
package com.pelnelix.ventures.tm_qing_news.viewbinder;

import android.content.Context;

import com.ingxin.android.banner.Adapter;
import com.pelnelix.ventures.tm_qing_news.adapter.BannerAdapter;
import com.pelnelix.ventures.tm_qing_news.pojo.Information;

/**
 * 说明：板块“3:4 轮播”
 */
public class Banner3Bi4ViewBinder extends BannerPlateBinder {

    @Override
    protected Adapter<Information> createAdapter(Context context) {
        return new BannerAdapter(context, 1);
    }
}
