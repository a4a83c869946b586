/*
 * Shows a list of related videos, each row holding a title, a rounded cover loaded by Glide, a
 * combined play count and a duration. addList replaces the whole list and redraws it. Each row tap
 * is logged through AutoTrackerAgent and then passed to an optional listener along with the row
 * position.
 */
package com.pelbelio.news.mobile.live_xm.adapter;

import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.request.RequestOptions;
import com.pelbelio.news.mobile.live_xm.R;
import com.pelbelio.news.mobile.live_xm.chanel.IOnItemClickListener;
import com.pelbelio.news.mobile.live_xm.pojo.VideoItem;
import com.pelbelio.news.mobile.live_xm.util.CommonUtils;
import com.pelbelio.news.mobile.live_xm.util.RoundedCornersTransform2;
import com.ixnevex.tmkit.dev.track2.AutoTrackerAgent;

import java.util.ArrayList;
import java.util.List;

/**
 * 相关视频
 */
public class AboutVideoAdapter extends RecyclerView.Adapter<AboutVideoAdapter.AboutViewHolder> {

    /**
     * Backing list for the rows. It starts empty and is only replaced in bulk by addList, so
     * getItemCount is zero until the first call.
     */
    private List<VideoItem> videoItemList = new ArrayList<>();

    /**
     * Optional tap callback. It may stay null, and then taps are only logged.
     */
    private IOnItemClickListener onItemClickListener;

    public void setOnItemClickListener(IOnItemClickListener listener) {
        this.onItemClickListener = listener;
    }

    @NonNull
    @Override
    public AboutViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        return new AboutViewHolder(LayoutInflater.from(parent.getContext()).inflate(R.layout.biz_live_xm_video_details_about_item_layout, parent, false));
    }

    @Override
    public void onBindViewHolder(@NonNull AboutViewHolder holder, int position) {
        VideoItem videoItem = videoItemList.get(position);
        holder.videoTitle.setText(videoItem.getVideo_title());

        Glide.with(holder.itemView)
                .load(videoItem.getVideo_img())
                .apply(holder.options)
                .into(holder.imageCover);

        // The shown count is the sum of the item's default and actual scan numbers, formatted by
        // CommonUtils and followed by 次播放. For example, 100 plus 23 passes 123 to the formatter.
        holder.videoScanNum.setText(CommonUtils.getPointNumber(videoItem.getDefault_scan_num() + videoItem.getScan_num()) + "次播放");

        // TextUtils.isEmpty treats both null and an empty string as missing, so either case shows
        // the 00:00:00 placeholder.
        if (!TextUtils.isEmpty(videoItem.getVideo_time())) {
            holder.videoTime.setText(videoItem.getVideo_time());
        } else {
            holder.videoTime.setText("00:00:00");
        }

        // A new listener is set on every bind, replacing the old one, and it holds the position
        // this row was bound at.
        holder.itemView.setOnClickListener(v -> {
            AutoTrackerAgent.onViewClick(v);
            if (onItemClickListener != null) {
                onItemClickListener.onClick(holder.itemView, position);
            }
        });

    }

    @Override
    public int getItemCount() {
        return videoItemList.size();
    }

    // 更新item数据
    public void addList(List<VideoItem> videoItems) {
        // Clearing before adding makes the call replace the list rather than append to it.
        // notifyDataSetChanged then redraws every row.
        videoItemList.clear();
        videoItemList.addAll(videoItems);
        notifyDataSetChanged();
    }

    class AboutViewHolder extends RecyclerView.ViewHolder {

        private TextView videoTitle;
        private ImageView imageCover;
        private TextView videoScanNum;
        private TextView videoTime;
        private RequestOptions options;

        public AboutViewHolder(View itemView) {
            super(itemView);

            videoTitle = itemView.findViewById(R.id.video_title);
            imageCover = itemView.findViewById(R.id.image_cover);
            videoScanNum = itemView.findViewById(R.id.video_scan_num);
            videoTime = itemView.findViewById(R.id.video_time);

            // Built once per holder so every bind reuses the same options.
            RoundedCornersTransform2 transform2 = new RoundedCornersTransform2(itemView.getContext(), 18, RoundedCornersTransform2.CornerType.ALL);
            options = new RequestOptions().transform(transform2);
        }
    }

}
