/*
 * List plate laid out as a four-column grid whose items go to a DiscoverAdapter through setDatas;
 * ListPlateBinder then calls notifyDataSetChanged.
 */
package com.pelnelix.ventures.tm_qing_news.viewbinder;

import android.content.Context;

import com.pelnelix.ventures.tm_qing_news.adapter.DiscoverAdapter;
import com.pelnelix.ventures.tm_qing_news.pojo.Information;

import java.util.List;

/**
 * 说明：板块“单行服务”
 */
public class DiscoverOneViewBinder extends ListPlateBinder<DiscoverAdapter> {

    @Override
    protected DiscoverAdapter createAdapter(Context context) {
        return new DiscoverAdapter();
    }

    @Override
    protected void setItems(DiscoverAdapter adapter, List<Information> items) {
        adapter.setDatas(items);
    }

    @Override
    protected int spanCount() {
        // Ten items fill rows of 4, 4 and 2.
        return 4;
    }
}
