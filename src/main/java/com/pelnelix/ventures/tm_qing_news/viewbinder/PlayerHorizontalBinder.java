/*
 * List plate set up like HorizatalImgBinder: a HorizantalAdapter started empty, filled via
 * addList, in one horizontal row since spanCount stays 0.
 */
package com.pelnelix.ventures.tm_qing_news.viewbinder;

import android.content.Context;

import com.pelnelix.ventures.tm_qing_news.adapter.HorizantalAdapter;
import com.pelnelix.ventures.tm_qing_news.pojo.Information;

import java.util.List;

/**
 * 说明：板块“横滑视频”
 */
public class PlayerHorizontalBinder extends ListPlateBinder<HorizantalAdapter> {

    @Override
    protected HorizantalAdapter createAdapter(Context context) {
        return new HorizantalAdapter(new java.util.ArrayList<>(), context);
    }

    @Override
    protected void setItems(HorizantalAdapter adapter, List<Information> items) {
        adapter.addList(items);
    }
}
