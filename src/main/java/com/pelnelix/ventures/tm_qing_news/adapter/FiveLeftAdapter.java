/*
 * Shows Information entries as logo cells, each about one fifth of the window width, and opens the
 * tapped entry via NavigateUtils. addList replaces all entries and refreshes. onBindViewHolder
 * stores the entry on the holder for the click listener, then loads informationImg with Glide.
 */
package com.pelnelix.ventures.tm_qing_news.adapter;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.annotation.NonNull;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;
import com.ixnevex.tmkit.dev.track2.AutoTrackerAgent;
import com.pelnelix.ventures.tm_qing_news.R;
import com.pelnelix.ventures.tm_qing_news.common.NavigateUtils;
import com.pelnelix.ventures.tm_qing_news.common.UIUtils;
import com.pelnelix.ventures.tm_qing_news.pojo.Information;

import java.util.ArrayList;
import java.util.List;

public class FiveLeftAdapter extends RecyclerView.Adapter<FiveLeftAdapter.FiveLeftViewHolder> {

    private List<Information> serviceList = new ArrayList<>();
    
    @NonNull
    @Override
    public FiveLeftViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View inflate = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_tm_qing_news_left_logo_layout, parent, false);
        FiveLeftViewHolder holder = new FiveLeftViewHolder(inflate);
        return holder;
    }

    @Override
    public void onBindViewHolder(@NonNull FiveLeftViewHolder holder, int position) {
        Information service = serviceList.get(position);
        holder.items = service;
        Glide.with(holder.itemView.getContext()).load(service.informationImg).into(holder.image_logo);
    }

    @Override
    public int getItemCount() {
        return serviceList.size();
    }
    
    public void addList(List<Information> list) {
        // Clearing before adding makes each call a replacement rather than an append.
        serviceList.clear();
        serviceList.addAll(list);
        notifyDataSetChanged();
    }
    
    class FiveLeftViewHolder extends RecyclerView.ViewHolder {

        private Information items;

        private ImageView image_logo;
        private ConstraintLayout constranLayout;

        public FiveLeftViewHolder(View itemView) {
            super(itemView);
            image_logo = itemView.findViewById(R.id.image_logo);
            constranLayout = itemView.findViewById(R.id.constranLayout);

            // Each holder computes its width once, when it is created: the window width minus 5
            // dp, divided five ways. At 1080 px and density 3, 5 dp is 15 px, so a cell is (1080 -
            // 15) / 5 = 213 px, and integer division drops the remainder.
            int windowWidth = UIUtils.getWindowWidth(itemView.getContext());

            int dip2px = UIUtils.dip2px(itemView.getContext(), 5);

            // The item view was inflated against the parent without attaching, so these params
            // come from the parent. The same object, with its width rewritten, is then given to
            // constranLayout.
            ViewGroup.LayoutParams layoutParams = itemView.getLayoutParams();
            layoutParams.width = (windowWidth - dip2px) / 5;

            constranLayout.setLayoutParams(layoutParams);


            itemView.setOnClickListener(v -> {
                AutoTrackerAgent.onViewClick(v);
                NavigateUtils.navigate(itemView.getContext(),items);
            });
        }
    }
}
