/*
 * Channel strip for the slow live page. Each Information becomes a text item whose color shows
 * whether its module is playing. A tap reports the item's current position through
 * OnSelectLiveListener. addList replaces the whole content and redraws, so the playing highlight
 * is refreshed by passing the list in again.
 */
package com.pelnelix.ventures.tm_qing_news.adapter;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.ixnevex.tmkit.dev.track2.AutoTrackerAgent;
import com.pelnelix.ventures.tm_qing_news.R;
import com.pelnelix.ventures.tm_qing_news.config.ServerConfig;
import com.pelnelix.ventures.tm_qing_news.pojo.Information;

import java.util.ArrayList;
import java.util.List;

/**
 * 慢直播的频道条：正在播放的频道以主题色显示，点击选择频道
 */
public class SlowLiveAdapter extends RecyclerView.Adapter<SlowLiveAdapter.ViewHolder> {

    public interface OnSelectLiveListener {
        void onSelect(int position);
    }

    /**
     * Final, so its identity never changes; only its contents are replaced, by addList.
     */
    private final List<Information> list = new ArrayList<>();
    private OnSelectLiveListener listener;

    public void setOnSelectLiveListener(OnSelectLiveListener listener) {
        this.listener = listener;
    }

    public void addList(List<Information> informations) {
        // Null clears the strip.
        List<Information> copy = informations == null ? new ArrayList<>() : new ArrayList<>(informations);
        list.clear();
        list.addAll(copy);
        notifyDataSetChanged();
    }

    @NonNull
    @Override
    public ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.tm_qing_news_plate_item_row, parent, false);
        // The shared row layout is made to wrap its content, so each item takes only its text's
        // width.
        view.getLayoutParams().width = ViewGroup.LayoutParams.WRAP_CONTENT;
        return new ViewHolder(view);
    }

    @Override
    public void onBindViewHolder(@NonNull ViewHolder holder, int position) {
        Information item = list.get(position);
        TextView title = (TextView) holder.itemView;
        title.setText(item.informationTitle);
        // An item without moduleInfo counts as not playing.
        boolean playing = item.moduleInfo != null && item.moduleInfo.isPlaying;
        title.setTextColor(playing ? ServerConfig.getThemeColor(title.getContext()) : 0xFF333333);
        holder.itemView.setOnClickListener(v -> {
            AutoTrackerAgent.onViewClick(v);
            if (listener != null) {
                // The position is read at click time rather than captured at bind time, so it
                // stays correct after items move. If the holder has been removed it is NO_POSITION
                // (-1), and that value is passed on unchanged.
                listener.onSelect(holder.getAdapterPosition());
            }
        });
    }

    @Override
    public int getItemCount() {
        return list.size();
    }

    static class ViewHolder extends RecyclerView.ViewHolder {
        ViewHolder(View itemView) {
            super(itemView);
        }
    }
}
