/*
 * Binds a plate into a card with a background image from item.icon and up to two entry rows, each
 * with its own icon and title. Tapping a row opens the first or second entry of the bound list
 * through NavigateUtils. Rebinding the same list object leaves the views untouched.
 */
package com.pelnelix.ventures.tm_qing_news.viewbinder;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;
import com.ixnevex.tmkit.dev.track2.AutoTrackerAgent;
import com.pelnelix.ventures.tm_qing_news.R;
import com.pelnelix.ventures.tm_qing_news.common.NavigateUtils;
import com.pelnelix.ventures.tm_qing_news.pojo.Information;
import com.pelnelix.ventures.tm_qing_news.pojo.Plates;

import java.util.ArrayList;
import java.util.List;

import me.drakeet.multitype.ItemViewBinder;

/**
 * 电视 广播
 * 数据来自{@link Plates}中的serviceLists
 */
public class TvRadioBinder extends ItemViewBinder<Plates.Plate, TvRadioBinder.TvRadioViewHolder> {

    class TvRadioViewHolder extends RecyclerView.ViewHolder {
        private ImageView tvRadioBacground;
        private TextView tvIcon1, tvIcon2;
        private LinearLayout linear1, linear2;
        private ImageView imageIcon1, imageIcon2;
        /**
         * Starts as a fresh empty list, so the first bind never matches the incoming list and
         * fills the views.
         */
        private List<Information> informations = new ArrayList<>();

        public TvRadioViewHolder(@NonNull View itemView) {
            super(itemView);
            tvRadioBacground = itemView.findViewById(R.id.tv_radio_bacground);
            tvIcon1 = itemView.findViewById(R.id.tv_icon1);
            tvIcon2 = itemView.findViewById(R.id.tv_icon2);
            linear1 = itemView.findViewById(R.id.linear1);
            linear2 = itemView.findViewById(R.id.linear2);
            imageIcon1 = itemView.findViewById(R.id.image_icon1);
            imageIcon2 = itemView.findViewById(R.id.image_icon2);

            linear1.setOnClickListener(v -> {
                AutoTrackerAgent.onViewClick(v);
                // Row clicks index into the bound list: row 1 needs one entry and row 2 needs two.
                // Row 2 is shown only when at least two entries exist.
                NavigateUtils.navigate(itemView.getContext(), informations.get(0));
            });
            linear2.setOnClickListener(v -> {
                AutoTrackerAgent.onViewClick(v);
                NavigateUtils.navigate(itemView.getContext(), informations.get(1));
            });
        }
    }

    @NonNull
    @Override
    protected TvRadioViewHolder onCreateViewHolder(@NonNull LayoutInflater inflater,
                                                   @NonNull ViewGroup parent) {
        View view = inflater.inflate(R.layout.item_tm_qing_news_tv_radio, parent, false);
        return new TvRadioViewHolder(view);
    }

    @Override
    protected void onBindViewHolder(@NonNull TvRadioViewHolder holder,
                                    @NonNull Plates.Plate item) {
        // Views are filled whenever the holder is new or a different entry list is bound.
        // serviceLists must not be null.
        if (holder.informations != item.serviceLists) {
            // The check compares list references, not contents, so an equal but new list still
            // reloads every image.
            holder.informations = item.serviceLists;
            Glide.with(holder.itemView.getContext()).load(item.icon).into(holder.tvRadioBacground);

            // Zero entries hide both rows. One entry shows only the first row. Two or more show
            // the first two, and the rest are not displayed.
            if (item.serviceLists.isEmpty()) {
                holder.linear1.setVisibility(View.GONE);
                holder.linear2.setVisibility(View.GONE);
            } else if (item.serviceLists.size() == 1) {
                holder.linear1.setVisibility(View.VISIBLE);
                holder.tvIcon1.setText(item.serviceLists.get(0).informationTitle);
                Glide.with(holder.itemView.getContext())
                        .load(item.serviceLists.get(0).informationImg).into(holder.imageIcon1);
                // Row 2 is hidden explicitly so a holder recycled from a two-entry plate does not
                // keep a stale second row.
                holder.linear2.setVisibility(View.GONE);

            } else {
                holder.linear1.setVisibility(View.VISIBLE);
                holder.tvIcon1.setText(item.serviceLists.get(0).informationTitle);
                holder.tvIcon2.setText(item.serviceLists.get(1).informationTitle);
                Glide.with(holder.itemView.getContext())
                        .load(item.serviceLists.get(0).informationImg).into(holder.imageIcon1);
                Glide.with(holder.itemView.getContext())
                        .load(item.serviceLists.get(1).informationImg).into(holder.imageIcon2);
                holder.linear2.setVisibility(View.VISIBLE);
            }
        }
    }
}
