/*
 * Shows a fixed thin separator for each NewsDecoration2 item; the decoration2 layout is also
 * reused by DiscoverLineBinder.
 */
package com.pelnelix.ventures.tm_qing_news.viewbinder;

import android.view.LayoutInflater;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.pelnelix.ventures.tm_qing_news.R;
import com.pelnelix.ventures.tm_qing_news.pojo.NewsDecoration2;

import me.drakeet.multitype.ItemViewBinder;

/**
 * 说明：细分隔线
 */
public class NewsDecoration2Binder extends ItemViewBinder<NewsDecoration2, RecyclerView.ViewHolder> {

    @NonNull
    @Override
    protected RecyclerView.ViewHolder onCreateViewHolder(@NonNull LayoutInflater inflater, @NonNull ViewGroup parent) {
        // An empty anonymous subclass is needed because RecyclerView.ViewHolder is abstract.
        return new RecyclerView.ViewHolder(inflater.inflate(R.layout.tm_qing_news_decoration2, parent, false)) {
        };
    }

    /**
     * Empty on purpose: the separator carries no item data.
     */
    @Override
    protected void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, @NonNull NewsDecoration2 item) {
    }
}
