/*
 * Renders a numbered list of VideoItem entries in a RecyclerView, marks the entries whose
 * isPlaying flag is set, and reports taps by list position to one AlbumItemListener. The caller's
 * list is held directly and only read here, so changes to it show once the caller notifies the
 * adapter. Whether covers appear depends on an AppConfig.Config read once in the constructor.
 * Every bind writes all view states in both branches, so recycled holders carry nothing over from
 * the previous item.
 */
package com.pelbelio.news.mobile.live_xm.audio.viewbinder;

import android.content.Context;
import android.graphics.Color;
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
import com.pelbelio.news.mobile.live_xm.common.AppConfiger;
import com.pelbelio.news.mobile.live_xm.pojo.VideoItem;
import com.pelbelio.news.mobile.live_xm.util.GlideRoundTransform;
import com.ixnevex.tmkit.dev.track2.AutoTrackerAgent;
import com.pelnelix.ventures.devkit.pojo.AppConfig;

import java.util.ArrayList;
import java.util.List;

public class AlbumListAdapter extends RecyclerView.Adapter<AlbumListAdapter.AlbumViewHolder> {
    /**
     * Replaced by the constructor argument, so this empty list only stands until construction
     * finishes.
     */
    private List<VideoItem> videoItemList = new ArrayList<>();
    private Context mContext;
    private AlbumItemListener itemListener;
    private RequestOptions options;
    private AppConfig.Config config;

    public AlbumListAdapter(Context mContext, List<VideoItem> videoItems) {
        this.mContext = mContext;
        this.videoItemList = videoItems;
        // Built once and shared by all rows, so each cover load uses the same rounding transform
        // with the value 10.
        options = new RequestOptions().transform(new GlideRoundTransform(mContext, 10));
        // Read only here, so a config change after construction is not seen until a new adapter is
        // made.
        config = AppConfiger.getInstance().getConfig(mContext);
    }

    @NonNull
    @Override
    public AlbumViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        AlbumViewHolder holder = new AlbumViewHolder(LayoutInflater.from(parent.getContext())
                .inflate(R.layout.biz_live_xm_album_llist_layout, parent, false));
        return holder;
    }

    @Override
    public void onBindViewHolder(@NonNull AlbumViewHolder holder, int position) {
        VideoItem item = videoItemList.get(position);
        // Both branches set the same three views, which matters because holders are reused: a row
        // once shown as playing would otherwise keep the play icon, the title color and the hidden
        // index.
        if (item.isPlaying()) {
            holder.imagePlayType.setVisibility(View.VISIBLE);
            holder.albumTitle.setTextColor(Color.parseColor("#D93131"));
            holder.tvAlbumIndex.setVisibility(View.GONE);
        } else {
            holder.imagePlayType.setVisibility(View.GONE);
            holder.albumTitle.setTextColor(Color.parseColor("#0F0F0F"));
            holder.tvAlbumIndex.setVisibility(View.VISIBLE);
        }
        // A missing config hides covers just as isShowThemePic being true does; only a non-null
        // config with the flag false loads the thumbnail.
        if (config == null || config.isShowThemePic) {
            holder.imageCover.setVisibility(View.GONE);
        } else {
            holder.imageCover.setVisibility(View.VISIBLE);
            Glide.with(mContext)
                    .load(item.getThumbnail())
                    .apply(options)
                    .into(holder.imageCover);
        }
        // 序号
        holder.tvAlbumIndex.setText(String.valueOf(position + 1));
        // 专辑名称
        holder.albumTitle.setText(item.getVideo_title());
        // 创建时间
        holder.createTime.setText(item.getTime());
        // 节目时长
        holder.mediaLength.setText(item.getVideo_time());
        // 播放量
        int i = item.getDefault_scan_num() + item.getScan_num();
        // Shows the sum of the two counters; for example, a default count of 100 and a scanned
        // count of 23 display "123".
        holder.playNums.setText(String.valueOf(i));
        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                AutoTrackerAgent.onViewClick(view);
                if (itemListener != null) {
                    // Passes the position captured when the row was bound, which is zero-based:
                    // the first row shows "1" as its index but reports 0.
                    itemListener.onItemListener(position);
                }
            }
        });
    }

    @Override
    public int getItemCount() {
        return videoItemList.size();
    }

    /**
     * Can be set at any time; while it is null, taps are still tracked but no callback runs.
     */
    public void setItemListener(AlbumItemListener itemListener) {
        this.itemListener = itemListener;
    }

    class AlbumViewHolder extends RecyclerView.ViewHolder {
        // 序号
        private TextView tvAlbumIndex;
        // 封面
        private ImageView imageCover;
        // 播放状态
        private ImageView imagePlayType;
        // 创建时间
        private TextView createTime;
        // 专辑名称
        private TextView albumTitle;
        // 时长
        private TextView mediaLength;
        // 播放量
        private TextView playNums;

        public AlbumViewHolder(View view) {
            super(view);
            imageCover = view.findViewById(R.id.image_cover);
            tvAlbumIndex = view.findViewById(R.id.tv_album_index);
            imagePlayType = view.findViewById(R.id.image_play_type);
            createTime = view.findViewById(R.id.create_time);
            albumTitle = view.findViewById(R.id.album_title);
            playNums = view.findViewById(R.id.play_nums);
            mediaLength = view.findViewById(R.id.media_length);
        }
    }

    /**
     * Receives the zero-based position of the tapped row in the list given to the constructor.
     */
    public interface AlbumItemListener {
        void onItemListener(int position);
    }
}
