/*
 * Binds a plate to a NoticeView flipper row: each bind loads the plate's serviceLists as rows and
 * turns flipping on or off by how many there are. A click on a row goes through the holder's
 * listener to NavigateUtils with the clicked item. The holder owns the flipper and wires its click
 * handling once, so binding only swaps data.
 */
package com.pelnelix.ventures.tm_qing_news.viewbinder;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.pelnelix.ventures.tm_qing_news.R;
import com.pelnelix.ventures.tm_qing_news.common.NavigateUtils;
import com.pelnelix.ventures.tm_qing_news.pojo.Plates;
import com.pelnelix.ventures.tm_qing_news.widget.NoticeView;

import me.drakeet.multitype.ItemViewBinder;

/**
 * 说明：板块“上下翻动资讯”：逐条翻动，点击打开所点的一条
 */
public class UpFlipperBinder extends ItemViewBinder<Plates.Plate, UpFlipperBinder.ViewHolder> {

    @NonNull
    @Override
    protected ViewHolder onCreateViewHolder(@NonNull LayoutInflater inflater, @NonNull ViewGroup parent) {
        return new ViewHolder(inflater.inflate(R.layout.tm_qing_news_plate_flipper, parent, false));
    }

    @Override
    protected void onBindViewHolder(@NonNull ViewHolder holder, @NonNull Plates.Plate plate) {
        // addNotice clears the old rows first, so a recycled holder never shows a previous plate's
        // items; a null list leaves it empty.
        holder.flipper.addNotice(plate.serviceLists);
        // Flipping needs at least two rows; with one or none it is stopped explicitly so a reused
        // holder does not keep cycling.
        if (plate.serviceLists != null && plate.serviceLists.size() > 1) {
            holder.flipper.startFlipping();
        } else {
            holder.flipper.stopFlipping();
        }
    }

    static class ViewHolder extends RecyclerView.ViewHolder {
        private final NoticeView flipper;

        ViewHolder(View itemView) {
            super(itemView);
            flipper = itemView.findViewById(R.id.plate_flipper);
            // Set once per holder; the clicked item comes from the row itself, so it stays correct
            // after rebinding.
            flipper.setOnNoticeClickListener((position, item) -> NavigateUtils.navigate(itemView.getContext(), item));
        }
    }
}
