/*
 * Shows Information entries as rows of title plus thumbnail, reports each bind to Track.showItem,
 * and opens the tapped entry through NavigateUtils. setDatas replaces the backing list and
 * refreshes every row. onBindViewHolder passes the row's entry to ViewHolder.bind, which stores it
 * for the click listener that the constructor attaches once.
 */
package com.pelnelix.ventures.tm_qing_news.adapter;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.ixnevex.tmkit.dev.track2.AutoTrackerAgent;
import com.pelnelix.ventures.GlideApp;
import com.pelnelix.ventures.tm_qing_news.R;
import com.pelnelix.ventures.tm_qing_news.common.NavigateUtils;
import com.pelnelix.ventures.tm_qing_news.common.Track;
import com.pelnelix.ventures.tm_qing_news.pojo.Information;

import java.util.ArrayList;
import java.util.List;

public class DiscoverAdapter extends RecyclerView.Adapter<DiscoverAdapter.ViewHolder> {
    
    private List<Information> items = new ArrayList<>();
    
    @NonNull @Override public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext())
                .inflate(R.layout.tm_qing_news_discover_item, parent, false);
        return new ViewHolder(view);
    }
    
    @Override public void onBindViewHolder(ViewHolder holder, int position) {
        Information item = items.get(position);
        // This runs on every bind, so a row that scrolls off and back in is reported again.
        Track.showItem(item.informationId);
        holder.bind(item, position);
    }

    public void setDatas(List<Information> datas) {
        // The refresh is skipped when the new list has the same size and Information.equals finds
        // each element already held. A reordered copy of the current list therefore counts as
        // unchanged, and the old order stays.
        if (items.size() == datas.size() && items.containsAll(datas)) {
            return;
        }
        items.clear();
        if (!datas.isEmpty()) {
            items.addAll(datas);
        }
        notifyDataSetChanged();
    }
    
    @Override public int getItemCount() {
        return items.size();
    }
    
    static class ViewHolder extends RecyclerView.ViewHolder {
        private Information item;
        
        private TextView title;
        private ImageView icon;
        
        private View itemView;
        
        ViewHolder(View itemView) {
            super(itemView);
            this.itemView = itemView;
            title = itemView.findViewById(R.id.title_tv);
            icon = itemView.findViewById(R.id.icon);
            
            // The listener reads the item field at click time, so it navigates with whatever entry
            // was bound last.
            itemView.setOnClickListener(v -> {
                AutoTrackerAgent.onViewClick(v);
                NavigateUtils.navigate(itemView.getContext(), item);
            });
        }
        
        private void bind(Information item, int position) {
            this.item = item;
            if (item != null) {
                title.setText(item.informationTitle);
                GlideApp.with(itemView).load(item.thumbnail).into(icon);
            } else {
                // A null entry clears both views, so a recycled row does not keep the previous
                // entry's title or image.
                title.setText(null);
                icon.setImageBitmap(null);
            }
        }
    }
}
