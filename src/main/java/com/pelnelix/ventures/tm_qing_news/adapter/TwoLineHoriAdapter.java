/*
 * Shows a horizontal row of information items, each with a cover image and a title, and opens the
 * item's target through NavigateUtils when it is tapped. addList replaces the data,
 * onBindViewHolder records the bound item on its holder for the click listener, and each holder
 * sets its width once when it is created.
 */
package com.pelnelix.ventures.tm_qing_news.adapter;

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
import com.pelnelix.ventures.tm_qing_news.common.UIUtils;
import com.pelnelix.ventures.tm_qing_news.pojo.Information;

import java.util.ArrayList;
import java.util.List;

public class TwoLineHoriAdapter extends RecyclerView.Adapter<TwoLineHoriAdapter.HorizantalTwoLineViewHolder> {


    private List<Information> serviceList = new ArrayList<>();


    @NonNull
    @Override
    public HorizantalTwoLineViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_tm_qing_news_two_line_horizatal, parent, false);
        return new HorizantalTwoLineViewHolder(view);
    }

    @Override
    public void onBindViewHolder(@NonNull HorizantalTwoLineViewHolder holder, int position) {
        // Glide loads the cover here with no placeholder or error image.
        Information information = serviceList.get(position);
        holder.items = information;
        Glide.with(holder.itemView.getContext()).load(information.informationImg).into(holder.imageCover);
        holder.tvTitle.setText(information.informationTitle);
    }

    @Override
    public int getItemCount() {
        return serviceList.size();
    }

    class HorizantalTwoLineViewHolder extends RecyclerView.ViewHolder {

        private TextView tvTitle;
        private LinearLayout linearTwoLine;
        private ImageView imageCover;

        /**
         * Set on every bind; the click listener passes it to NavigateUtils.navigate.
         */
        private Information items;



        public HorizantalTwoLineViewHolder(View itemView) {
            super(itemView);
            imageCover = itemView.findViewById(R.id.image_cover);
            tvTitle = itemView.findViewById(R.id.tv_title);
            linearTwoLine = itemView.findViewById(R.id.linear_two_line);
            /*设置大小*/
            int windowWidth = UIUtils.getWindowWidth(itemView.getContext());
            // Because the view is inflated with its parent and not attached, it already carries
            // layout params from that parent.
            ViewGroup.LayoutParams layoutParams = itemView.getLayoutParams();
            // For example, a 1080 px window at density 3 removes 210 px, leaving 870 px, so the
            // width is 290 px.
            layoutParams.width = (windowWidth - UIUtils.dip2px(itemView.getContext(), 70)) / 3;
            // The params object belongs to the item view, so this width applies to both the item
            // view and linearTwoLine.
            linearTwoLine.setLayoutParams(layoutParams);
            itemView.setOnClickListener(v -> {
                AutoTrackerAgent.onViewClick(v);
                NavigateUtils.navigate(itemView.getContext(), items);
            });
        }
    }

    /**
     * Clears the list and copies the new elements, then redraws every row.
     */
    public void addList(List<Information> information) {
        serviceList.clear();
        serviceList.addAll(information);
        notifyDataSetChanged();
    }
}
