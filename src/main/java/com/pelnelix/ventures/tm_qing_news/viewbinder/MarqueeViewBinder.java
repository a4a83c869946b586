/*
 * List plate that lays its items out in a one-column grid, in effect a vertical list, through a
 * MarqueeViewAdapter built with null and filled by addList on each bind.
 */
package com.pelnelix.ventures.tm_qing_news.viewbinder;

import android.content.Context;

import com.pelnelix.ventures.tm_qing_news.adapter.MarqueeViewAdapter;
import com.pelnelix.ventures.tm_qing_news.pojo.Information;

import java.util.List;

/**
 * 说明：板块“文字跑马灯”
 */
public class MarqueeViewBinder extends ListPlateBinder<MarqueeViewAdapter> {

    @Override
    protected MarqueeViewAdapter createAdapter(Context context) {
        return new MarqueeViewAdapter(null);
    }

    @Override
    protected void setItems(MarqueeViewAdapter adapter, List<Information> items) {
        adapter.addList(items);
    }

    @Override
    protected int spanCount() {
        return 1;
    }
}
