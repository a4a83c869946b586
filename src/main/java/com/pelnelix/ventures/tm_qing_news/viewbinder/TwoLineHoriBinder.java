/*
 * Supplies ListPlateBinder with a TwoLineHoriAdapter and passes each plate's items to it through
 * addList, leaving layout and binding order to the base class.
 */
package com.pelnelix.ventures.tm_qing_news.viewbinder;

import android.content.Context;

import com.pelnelix.ventures.tm_qing_news.adapter.TwoLineHoriAdapter;
import com.pelnelix.ventures.tm_qing_news.pojo.Information;

import java.util.List;

/**
 * 说明：板块“两行横滑服务”
 */
public class TwoLineHoriBinder extends ListPlateBinder<TwoLineHoriAdapter> {

    @Override
    protected TwoLineHoriAdapter createAdapter(Context context) {
        // Unlike the three-picture binder's adapter, this one is built without the context.
        return new TwoLineHoriAdapter();
    }

    @Override
    protected void setItems(TwoLineHoriAdapter adapter, List<Information> items) {
        adapter.addList(items);
    }
}
