/*
 * Supplies ListPlateBinder with a ThirdHorizatalAdapter built from the context, and hands each
 * plate's items to it through addList; the base class decides when these two hooks run.
 */
package com.pelnelix.ventures.tm_qing_news.viewbinder;

import android.content.Context;

import com.pelnelix.ventures.tm_qing_news.adapter.ThirdHorizatalAdapter;
import com.pelnelix.ventures.tm_qing_news.pojo.Information;

import java.util.List;

/**
 * 说明：板块“横滑三图”
 */
public class ThirdMoreHorinBinder extends ListPlateBinder<ThirdHorizatalAdapter> {

    @Override
    protected ThirdHorizatalAdapter createAdapter(Context context) {
        return new ThirdHorizatalAdapter(context);
    }

    @Override
    protected void setItems(ThirdHorizatalAdapter adapter, List<Information> items) {
        // The adapter is kept by the base class, so items always reach it through this hook, never
        // directly.
        adapter.addList(items);
    }
}
