/*
 * Binds a large advertisement row: the parent binds it as a rectangular banner, then this shows
 * the ad badge and swaps the picture for the ad's own image.
 */
package com.pelnelix.ventures.tm_qing_news.viewbinder;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;

import com.pelnelix.ventures.GlideApp;
import com.pelnelix.ventures.tm_qing_news.R;
import com.pelnelix.ventures.tm_qing_news.common.NavigateUtils;
import com.pelnelix.ventures.tm_qing_news.pojo.Information;

/**
 * 说明：大图广告：广告自己的图片与“广告”角标（点击打开广告链接）
 */
public class AdvertisBigBinder extends NewsRectBannerBinder {

    @Override
    protected void onBindViewHolder(@NonNull ViewHolder viewHolder, @NonNull Information information) {
        super.onBindViewHolder(viewHolder, information);
        TextView mark = viewHolder.itemView.findViewById(R.id.ad_mark);
        // The badge text comes from NavigateUtils.Type.AD, so it matches how other screens name
        // this kind of item.
        mark.setText(NavigateUtils.Type.AD.name);
        mark.setVisibility(View.VISIBLE);
        // Without adverts the picture set by the parent binding stays; otherwise the first
        // advert's resource URL replaces it, showing the placeholder while loading and on error.
        if (information.advertisResps != null && !information.advertisResps.isEmpty()) {
            ImageView picture = viewHolder.itemView.findViewById(R.id.news_thumbnail);
            GlideApp.with(picture).load(information.advertisResps.get(0).getResource_url())
                    .placeholder(R.mipmap.tm_qing_news_placeholder).error(R.mipmap.tm_qing_news_placeholder).into(picture);
        }
    }
}
