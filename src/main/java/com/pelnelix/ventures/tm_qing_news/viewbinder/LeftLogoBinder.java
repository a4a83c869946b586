/*
 * List plate placing its items in a two-column grid via LeftLogoAdapter, filled through addList on
 * every bind before the base refreshes it.
 */
package com.pelnelix.ventures.tm_qing_news.viewbinder;

import android.content.Context;

import com.pelnelix.ventures.tm_qing_news.adapter.LeftLogoAdapter;
import com.pelnelix.ventures.tm_qing_news.pojo.Information;

import java.util.List;

/**
 * 说明：板块“左图标服务”
 */
public class LeftLogoBinder extends ListPlateBinder<LeftLogoAdapter> {

    @Override
    protected LeftLogoAdapter createAdapter(Context context) {
        return new LeftLogoAdapter();
    }

    @Override
    protected void setItems(LeftLogoAdapter adapter, List<Information> items) {
        adapter.addList(items);
    }

    @Override
    protected int spanCount() {
        // Five items give rows of 2, 2 and 1.
        return 2;
    }
}
