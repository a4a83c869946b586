/*
 * Lists grid tiles of Plates.Service items, each showing the service name and its image loaded
 * through GlideApp. A click tracks the tile and navigates to that service. setDatas replaces the
 * backing list and refreshes the whole list only when the contents differ. getData hands out that
 * same live list.
 */
package com.pelnelix.ventures.tm_discover.adapter;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.ixnevex.tmkit.dev.track2.AutoTrackerAgent;
import com.pelnelix.ventures.GlideApp;
import com.pelnelix.ventures.tm_discover.R;
import com.pelnelix.ventures.tm_discover.common.NavigateUtils;
import com.pelnelix.ventures.tm_discover.pojo.Plates;

import java.util.ArrayList;
import java.util.List;

/**
 * 应用页 - 分组区
 * <p>
 * 列表
 */
public class PagerGridAdapter extends RecyclerView.Adapter<PagerGridAdapter.ViewHolder> {

    private List<Plates.Service> items = new ArrayList<>();

    public void setDatas(List<Plates.Service> datas) {
        // The two-way containsAll treats the lists as equal when they hold the same elements,
        // regardless of order or repeats. For example, [A, B] and [B, A, A] skip the refresh;
        // matching uses the elements' equals.
        if (items.containsAll(datas) && datas.containsAll(items)) {
            return;
        }
        this.items.clear();
        if (!datas.isEmpty()) {
            items.addAll(datas);
        }
        notifyDataSetChanged();
    }

    public List<Plates.Service> getData() {
        return items;
    }

    @NonNull
    @Override
    public PagerGridAdapter.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.tm_discover_pager_grid_item, parent, false);
        return new PagerGridAdapter.ViewHolder(view);
    }

    @Override
    public void onBindViewHolder(PagerGridAdapter.ViewHolder holder, int position) {
        holder.bind(items.get(position), position);
    }

    @Override
    public int getItemCount() {
        return items.size();
    }

    static class ViewHolder extends RecyclerView.ViewHolder {
        private View itemView;
        private TextView title;
        private ImageView icon;
        private int mPosition;

        private Plates.Service item;

        ViewHolder(@NonNull View itemView) {
            super(itemView);
            this.itemView = itemView;
            title = itemView.findViewById(R.id.title_tv);
            icon = itemView.findViewById(R.id.icon);
            // The listener is set once per holder and reads the item bound last, so a recycled
            // tile navigates to its current service; a null item is ignored.
            itemView.setOnClickListener(v -> {
                AutoTrackerAgent.onViewClick(v);
                if (null != item) {
                    NavigateUtils.navigate(itemView.getContext(), item);
                }
            });
        }

        private void bind(Plates.Service item, int position) {
            this.mPosition = position;
            this.item = item;
            if (null != item) {
                title.setText(item.serviceName);
                GlideApp.with(itemView).load(item.img).into(icon);
            } else {
                // Clearing both views keeps a recycled holder from showing the previous tile's
                // text and image.
                title.setText(null);
                icon.setImageBitmap(null);
            }
        }
    }
}
