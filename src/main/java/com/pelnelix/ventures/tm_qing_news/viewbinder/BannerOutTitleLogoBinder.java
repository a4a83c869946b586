/*
 * Banner plate whose pages come from BannerLiveAdapter built with argument 1 instead of
 * BannerAdapter; title, paging and auto-start stay as BannerPlateBinder defines them.
 */
package com.pelnelix.ventures.tm_qing_news.viewbinder;

import android.content.Context;

import com.ingxin.android.banner.Adapter;
import com.pelnelix.ventures.tm_qing_news.adapter.BannerLiveAdapter;
import com.pelnelix.ventures.tm_qing_news.pojo.Information;

/**
 * 说明：板块“带标识的直播轮播”
 */
public class BannerOutTitleLogoBinder extends BannerPlateBinder {

    @Override
    protected Adapter<Information> createAdapter(Context context) {
        return new BannerLiveAdapter(context, 1);
    }
}
