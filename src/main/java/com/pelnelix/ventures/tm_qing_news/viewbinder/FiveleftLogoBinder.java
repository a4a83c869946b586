/*
 * List plate showing its items in a five-column grid through FiveLeftAdapter, filled with addList
 * on each bind before ListPlateBinder refreshes the adapter.
 */
package com.pelnelix.ventures.tm_qing_news.viewbinder;

import android.content.Context;

import com.pelnelix.ventures.tm_qing_news.adapter.FiveLeftAdapter;
import com.pelnelix.ventures.tm_qing_news.pojo.Information;

import java.util.List;

/**
 * 说明：板块“五列服务”
 */
public class FiveleftLogoBinder extends ListPlateBinder<FiveLeftAdapter> {

    @Override
    protected FiveLeftAdapter createAdapter(Context context) {
        return new FiveLeftAdapter();
    }

    @Override
    protected void setItems(FiveLeftAdapter adapter, List<Information> items) {
        adapter.addList(items);
    }

    @Override
    protected int spanCount() {
        // Seven items give rows of 5 and 2.
        return 5;
    }
}
