/*
 * MultiType binder that shows a Plates.Service as its icon and name, using the grid item layout.
 * The click listener is made once per holder and reads the holder's current item. A recycled row
 * therefore opens the service last bound to it.
 */
package com.pelnelix.ventures.tm_discover.viewbinder;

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

import me.drakeet.multitype.ItemViewBinder;

/**
 * 发现首页列表中的一项服务：图标与名称，点击打开该服务
 */
public class ServiceViewBinder3 extends ItemViewBinder<Plates.Service, ServiceViewBinder3.ViewHolder> {

    @NonNull
    @Override
    protected ViewHolder onCreateViewHolder(@NonNull LayoutInflater inflater, @NonNull ViewGroup parent) {
        return new ViewHolder(inflater.inflate(R.layout.tm_discover_pager_grid_item, parent, false));
    }

    @Override
    protected void onBindViewHolder(@NonNull ViewHolder holder, @NonNull Plates.Service item) {
        holder.item = item;
        holder.title.setText(item.serviceName);
        // Glide ties the load to itemView and replaces any earlier load into the same ImageView,
        // so a recycled row does not keep an old icon.
        GlideApp.with(holder.itemView).load(item.img).into(holder.icon);
    }

    static class ViewHolder extends RecyclerView.ViewHolder {
        private final TextView title;
        private final ImageView icon;
        private Plates.Service item;

        ViewHolder(View itemView) {
            super(itemView);
            title = itemView.findViewById(R.id.title_tv);
            icon = itemView.findViewById(R.id.icon);
            itemView.setOnClickListener(v -> {
                // Records the click for tracking before opening the service.
                AutoTrackerAgent.onViewClick(v);
                NavigateUtils.navigate(itemView.getContext(), item);
            });
        }
    }
}
