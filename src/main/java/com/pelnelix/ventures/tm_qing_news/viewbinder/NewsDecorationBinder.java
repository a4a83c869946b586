/*
 * Shows a fixed separator bar for each NewsDecoration item using the decoration layout, unlike the
 * decoration2 layout of the thin separator.
 */
package com.pelnelix.ventures.tm_qing_news.viewbinder;

import android.view.LayoutInflater;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.pelnelix.ventures.tm_qing_news.R;
import com.pelnelix.ventures.tm_qing_news.pojo.NewsDecoration;

import me.drakeet.multitype.ItemViewBinder;

/**
 * 说明：分隔条
 */
public class NewsDecorationBinder extends ItemViewBinder<NewsDecoration, RecyclerView.ViewHolder> {

    @NonNull
    @Override
    protected RecyclerView.ViewHolder onCreateViewHolder(@NonNull LayoutInflater inflater, @NonNull ViewGroup parent) {
        // An empty anonymous subclass is needed because RecyclerView.ViewHolder is abstract.
        return new RecyclerView.ViewHolder(inflater.inflate(R.layout.tm_qing_news_decoration, parent, false)) {
        };
    }

    /**
     * Empty on purpose: the bar carries no item data.
     */
    @Override
    protected void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, @NonNull NewsDecoration item) {
    }
}
