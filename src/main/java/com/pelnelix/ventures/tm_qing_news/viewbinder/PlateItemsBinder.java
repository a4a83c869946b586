/*
 * Shows a plate as an optional header followed by one text row per item, built by hand into a
 * LinearLayout. Each bind clears the old rows, inflates a row for every entry of serviceLists,
 * reports the item through Track.showItem and wires a click that tracks the tap and passes the
 * item to NavigateUtils.navigate.
 */
package com.pelnelix.ventures.tm_qing_news.viewbinder;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.ixnevex.tmkit.dev.track2.AutoTrackerAgent;
import com.pelnelix.ventures.tm_qing_news.R;
import com.pelnelix.ventures.tm_qing_news.common.NavigateUtils;
import com.pelnelix.ventures.tm_qing_news.common.Track;
import com.pelnelix.ventures.tm_qing_news.pojo.Information;
import com.pelnelix.ventures.tm_qing_news.pojo.Plates;

import me.drakeet.multitype.ItemViewBinder;

/**
 * 板块：标题（isShowHeader 为 1 时显示）与板块内的各项，点击打开该项
 */
public class PlateItemsBinder extends ItemViewBinder<Plates.Plate, PlateItemsBinder.ViewHolder> {

    @NonNull
    @Override
    protected ViewHolder onCreateViewHolder(@NonNull LayoutInflater inflater, @NonNull ViewGroup parent) {
        return new ViewHolder(inflater.inflate(R.layout.tm_qing_news_plate_items, parent, false));
    }

    @Override
    protected void onBindViewHolder(@NonNull ViewHolder holder, @NonNull Plates.Plate plate) {
        holder.title.setVisibility(plate.isShowHeader == 1 ? View.VISIBLE : View.GONE);
        holder.title.setText(plate.plateName);
        // Holders are recycled, so the previous plate's rows must go first; with a null list the
        // plate ends up with only its header.
        holder.items.removeAllViews();
        if (plate.serviceLists == null) {
            return;
        }
        LayoutInflater inflater = LayoutInflater.from(holder.itemView.getContext());
        for (Information information : plate.serviceLists) {
            // Runs on every bind, so rebinding the same plate reports its items again.
            Track.showItem(information.informationId);
            // Inflated unattached so the row takes layout params from holder.items, then added
            // below; three items give three rows in list order.
            TextView row = (TextView) inflater.inflate(R.layout.tm_qing_news_plate_item_row, holder.items, false);
            row.setText(information.informationTitle);
            row.setOnClickListener(v -> {
                AutoTrackerAgent.onViewClick(v);
                NavigateUtils.navigate(v.getContext(), information);
            });
            holder.items.addView(row);
        }
    }

    static class ViewHolder extends RecyclerView.ViewHolder {
        private final TextView title;
        private final LinearLayout items;

        ViewHolder(View itemView) {
            super(itemView);
            title = itemView.findViewById(R.id.plate_title);
            items = itemView.findViewById(R.id.plate_items);
        }
    }
}
