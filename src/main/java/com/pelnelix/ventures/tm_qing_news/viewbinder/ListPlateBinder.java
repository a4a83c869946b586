/*
 * Shows a plate's items in a nested RecyclerView. At creation it picks a grid or a horizontal
 * layout from spanCount and attaches the adapter from createAdapter; each bind hands the plate's
 * items to setItems and then refreshes the whole adapter. One adapter lives per holder and is
 * reused for every plate that holder shows.
 */
package com.pelnelix.ventures.tm_qing_news.viewbinder;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.pelnelix.ventures.tm_qing_news.R;
import com.pelnelix.ventures.tm_qing_news.pojo.Information;
import com.pelnelix.ventures.tm_qing_news.pojo.Plates;

import java.util.List;

import me.drakeet.multitype.ItemViewBinder;

/**
 * 列表式板块（服务宫格、横滑）：板块内各项交给各样式的适配器显示
 */
public abstract class ListPlateBinder<A extends RecyclerView.Adapter<?>> extends ItemViewBinder<Plates.Plate, ListPlateBinder.ViewHolder<A>> {

    protected abstract A createAdapter(Context context);

    /**
     * Must load the items into the adapter; the base calls notifyDataSetChanged afterwards, so
     * implementations need not notify.
     */
    protected abstract void setItems(A adapter, List<Information> items);

    /** 每行的列数，0 为横向滑动 */
    protected int spanCount() {
        return 0;
    }

    @NonNull
    @Override
    protected ViewHolder<A> onCreateViewHolder(@NonNull LayoutInflater inflater, @NonNull ViewGroup parent) {
        View view = inflater.inflate(R.layout.tm_qing_news_plate_list, parent, false);
        RecyclerView recycler = view.findViewById(R.id.plate_recycler);
        Context context = parent.getContext();
        // Any positive span count gives a grid, 0 or less a horizontal list; for example 1 yields
        // a single-column, vertically scrolling grid.
        recycler.setLayoutManager(spanCount() > 0 ? new GridLayoutManager(context, spanCount())
                : new LinearLayoutManager(context, LinearLayoutManager.HORIZONTAL, false));
        A adapter = createAdapter(context);
        recycler.setAdapter(adapter);
        return new ViewHolder<>(view, adapter);
    }

    @Override
    protected void onBindViewHolder(@NonNull ViewHolder<A> holder, @NonNull Plates.Plate plate) {
        setItems(holder.adapter, plate.serviceLists);
        holder.adapter.notifyDataSetChanged();
    }

    public static class ViewHolder<A> extends RecyclerView.ViewHolder {
        final A adapter;

        ViewHolder(View itemView, A adapter) {
            super(itemView);
            this.adapter = adapter;
        }
    }
}
