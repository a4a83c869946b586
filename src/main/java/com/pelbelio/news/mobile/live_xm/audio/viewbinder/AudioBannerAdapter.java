/*
 * Feeds a RecyclerView with square cover cards built from VideoItem entries, each showing a
 * thumbnail, title, date and type-dependent count line. The adapter owns its list:
 * setVideoItemList copies the given items into it and redraws every row. Taps are passed out by
 * position through an optional onItemClick callback rather than opening screens here. Cover size
 * is fixed from the window width when each holder is made.
 */
package com.pelbelio.news.mobile.live_xm.audio.viewbinder;

import android.content.Context;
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
import com.pelbelio.news.mobile.live_xm.pojo.VideoItem;
import com.pelbelio.news.mobile.live_xm.util.CommonUtils;
import com.pelbelio.news.mobile.live_xm.util.GlideRoundTransform;
import com.pelbelio.news.mobile.live_xm.view.XRatioImageView;
import com.ixnevex.tmkit.dev.track2.AutoTrackerAgent;

import java.util.ArrayList;
import java.util.List;

public class AudioBannerAdapter extends RecyclerView.Adapter<AudioBannerAdapter.RecycerBannerViewHolder> {

    /**
     * Never replaced, only cleared and refilled, so a caller can change the list it passed to
     * setVideoItemList without affecting the rows.
     */
    private List<VideoItem> videoItemList = new ArrayList<>();
    private Context mContext;
    private RequestOptions options;
    private onItemClick clickCb;

    public AudioBannerAdapter(Context mContext) {
        this.mContext = mContext;
        // Shared by all rows, and rounds covers with the value 6.
        options = new RequestOptions().transform(new GlideRoundTransform(mContext, 6));
    }

    @NonNull
    @Override
    public RecycerBannerViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        return new RecycerBannerViewHolder(LayoutInflater.from(mContext).inflate(R.layout.item_biz_live_xm_scroll_audio, parent, false));
    }

    @Override
    public void onBindViewHolder(@NonNull RecycerBannerViewHolder holder, int index) {
        VideoItem item = videoItemList.get(index);
        // Kept on the holder; the click path here reports the adapter position instead of using
        // this field.
        holder.item = item;
        // 封面
        Glide.with(holder.itemView.getContext())
                .load(item.getThumbnail())
                .apply(options)
                .into(holder.imageCover);

        //标题
        holder.mediaTitle.setText(item.getVideo_title());
        //创建时间
        holder.createTime.setText(item.getTime());
        //节目数量
        if(item.getType() == 1){
            holder.tvMediaNum.setText(CommonUtils.getMediaType(holder.itemView.getContext(), item.getVideo_time(), item.getType()));
        }else if(item.getType() == 2){
            holder.tvMediaNum.setText(CommonUtils.getMediaType(holder.itemView.getContext(), item.getVideo_time(), item.getType()));
        }else if(item.getType() == 3){
            holder.tvMediaNum.setText(CommonUtils.getMediaType(holder.itemView.getContext(), item.getInformationCount() + "", item.getType()));
        }

    }

    @Override
    public int getItemCount() {
        return videoItemList.size();
    }

    public void setVideoItemList(List<VideoItem> videoItems) {
        // Clearing first makes the call a full replacement, not an append; a null argument makes
        // addAll throw. notifyDataSetChanged then rebinds every row.
        this.videoItemList.clear();
        this.videoItemList.addAll(videoItems);
        this.notifyDataSetChanged();
    }

    public void setClickCb(onItemClick clickCb) {
        this.clickCb = clickCb;
    }

    /**
     * Package-private, so only code in this package can implement it.
     */
    interface onItemClick {
        void clickItem(int position);
    }

    class RecycerBannerViewHolder extends RecyclerView.ViewHolder {
        private VideoItem item;
        // 封面
        private XRatioImageView imageCover;
        //类别图标
        private ImageView ivMediaType;
        //内容 + 时长
        private TextView tvMediaNum;
        //内容标题
        private TextView mediaTitle;
        //发布日期
        private TextView createTime;

        public RecycerBannerViewHolder(View view) {
            super(view);
            imageCover = view.findViewById(R.id.image_cover);
            ivMediaType = view.findViewById(R.id.media_type);
            tvMediaNum = view.findViewById(R.id.tv_media_num);
            mediaTitle = view.findViewById(R.id.media_title);
            createTime = view.findViewById(R.id.create_time);
            ViewGroup.LayoutParams layoutParams = imageCover.getLayoutParams();
            // Two covers share the width left after the margin: if the calls return 1080 and 90,
            // each side is (1080 - 90) / 2 = 495. Width and height are computed the same way,
            // which gives a square.
            int w1 = (CommonUtils.getWindowWidth(view.getContext()) - CommonUtils.dip2px(view.getContext(), 30)) / 2;
            int w2 = (CommonUtils.getWindowWidth(view.getContext()) - CommonUtils.dip2px(view.getContext(), 30)) / 2;
            layoutParams.width = w1;
            layoutParams.height = w2;
            imageCover.setLayoutParams(layoutParams);
            view.setOnClickListener(view1 -> {
                AutoTrackerAgent.onViewClick(view1);
                if (clickCb != null) {
                    // Reads the position at tap time, so it reflects items that have moved since
                    // binding; it can be RecyclerView.NO_POSITION (-1) while a layout change is
                    // pending.
                    clickCb.clickItem(getAdapterPosition());
                }
            });
        }
    }

}
