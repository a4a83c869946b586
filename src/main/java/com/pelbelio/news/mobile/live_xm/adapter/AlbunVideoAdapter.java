/*
 * Lays out an album's videos as numbered cells, each a third of the window width, and highlights
 * the one marked as playing. While the known total is larger than the number of loaded items, a
 * trailing 加载更多 cell is added at the end. addList replaces the data and the total together. Taps
 * report the cell's adapter position, including the trailing cell's, to an optional
 * AlbumItemListener.
 */
package com.pelbelio.news.mobile.live_xm.adapter;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.pelbelio.news.mobile.live_xm.R;
import com.pelbelio.news.mobile.live_xm.pojo.VideoItem;
import com.pelbelio.news.mobile.live_xm.util.CommonUtils;
import com.ixnevex.tmkit.dev.track2.AutoTrackerAgent;

import java.util.ArrayList;
import java.util.List;

public class AlbunVideoAdapter extends RecyclerView.Adapter<AlbunVideoAdapter.VideoAlbunViewHolder> {

    private List<VideoItem> videoItems = new ArrayList<>();

    /**
     * Total number of videos for the album. getItemCount compares it with the loaded count to
     * decide whether the extra trailing cell exists.
     */
    private int totalNums = 0;


    @NonNull
    @Override
    public VideoAlbunViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        return new VideoAlbunViewHolder(LayoutInflater.from(parent.getContext()).inflate(R.layout.item_biz_live_xm_albun_video_layout, parent, false));
    }

    @Override
    public void onBindViewHolder(@NonNull VideoAlbunViewHolder holder, int position) {
        // A position equal to the list size can only be the trailing extra cell, because
        // getItemCount adds that cell just past the last item.
        if (position == videoItems.size()) {
            holder.tv_video_title.setText("加载更多");
        } else {
            // Numbering starts at one: position 0 gives 1 . followed by the title.
            String title = position + 1 + " . " + videoItems.get(position).getVideo_title();
            holder.tv_video_title.setText(title);
            if (videoItems.get(position).isPlaying()) {
                holder.linearVideoBg.setBackgroundResource(R.drawable.live_img_txt_change_bg_read);
            } else {
                holder.linearVideoBg.setBackgroundResource(R.drawable.live_img_txt_change_bg);
            }
        }
    }

    @Override
    public int getItemCount() {
        // Example: 6 loaded items with a total of 10 gives 7 cells, the last one being the
        // load-more cell. With a total of 6 or less it gives 6.
        return totalNums > videoItems.size() ? videoItems.size() + 1 : videoItems.size();
    }

    public void addList(List<VideoItem> videoItemList, int total) {
        videoItems.clear();
        videoItems.addAll(videoItemList);
        totalNums = total;
        notifyDataSetChanged();
    }

    public void setAlbumItemListener(AlbumItemListener albumItemListener) {
        this.albumItemListener = albumItemListener;
    }

    public AlbumItemListener albumItemListener;

    public interface AlbumItemListener {
        void onItemListener(int position);
    }

    class VideoAlbunViewHolder extends RecyclerView.ViewHolder {

        private TextView tv_video_title;
        private LinearLayout linearVideoBg;

        public VideoAlbunViewHolder(View itemView) {
            super(itemView);

            tv_video_title = itemView.findViewById(R.id.tv_video_title);
            linearVideoBg = itemView.findViewById(R.id.linear_video_bg);

            // 设置宽度 一行3个 总宽度除3
            ViewGroup.LayoutParams layoutParams = tv_video_title.getLayoutParams();
            // Integer division of the window width minus dip2px(30), split three ways. On a 1080
            // px window where that call returns 90, each title gets 990 / 3 = 330 px.
            int width = (CommonUtils.getWindowWidth(itemView.getContext()) - CommonUtils.dip2px(itemView.getContext(), 30)) / 3;
            layoutParams.width = width;
            tv_video_title.setLayoutParams(layoutParams);

            itemView.setOnClickListener(v -> {
                AutoTrackerAgent.onViewClick(v);
                if (albumItemListener != null) {
                    // The trailing cell reports a position equal to the loaded list size, so the
                    // listener must check for it before indexing the list.
                    albumItemListener.onItemListener(getAdapterPosition());
                }
            });
        }
    }

}
