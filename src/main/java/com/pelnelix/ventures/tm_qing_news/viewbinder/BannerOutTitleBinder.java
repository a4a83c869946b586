/*
 * Banner plate using BannerAdapter with argument 4, matching BannerOutBigTitleBinder; binding,
 * paging and the hidden own title come from BannerPlateBinder.
 */
package com.pelnelix.ventures.tm_qing_news.viewbinder;

import android.content.Context;

import com.ingxin.android.banner.Adapter;
import com.pelnelix.ventures.tm_qing_news.adapter.BannerAdapter;
import com.pelnelix.ventures.tm_qing_news.pojo.Information;

/**
 * 说明：板块“标题在外的轮播”
 */
public class BannerOutTitleBinder extends BannerPlateBinder {

    @Override
    protected Adapter<Information> createAdapter(Context context) {
        return new BannerAdapter(context, 4);
    }
}
