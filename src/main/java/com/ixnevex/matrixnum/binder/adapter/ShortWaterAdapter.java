/*
 * Binds a list of VideoItem entries into one card layout, where each entry is either an ad or a
 * short video depending on isAdv. An ad takes its content from the first element of advertisResps
 * and opens an ad page when tapped. A video shows its cover, author icon, play count, optional
 * location and title, and opens a short-video list when tapped. Both kinds size the cover once
 * from ItemWidth and cache the result on the item's coverHeight. mediaCls, type, matrixId and
 * mPage are passed through to the video jump, and mediaCls also decides whether tapping a topic
 * title opens the topic screen.
 */
package com.ixnevex.matrixnum.binder.adapter;

import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.ixnevex.matrixnum.R;
import com.ixnevex.matrixnum.bean.AdvertisResp;
import com.ixnevex.matrixnum.bean.VideoItem;
import com.ixnevex.matrixnum.ui.activity.ShortClassActivity;
import com.ixnevex.matrixnum.utils.GlideUtils;
import com.ixnevex.matrixnum.utils.JumpUtils;
import com.ixnevex.matrixnum.utils.Track;
import com.ixnevex.matrixnum.utils.UITools;
import com.ixnevex.tmkit.dev.track2.AutoTrackerAgent;

import java.util.ArrayList;
import java.util.List;

public class ShortWaterAdapter extends RecyclerView.Adapter<ShortWaterAdapter.WaterViewHolder> {

    private Context mContext;
    private List<VideoItem> videoItems = new ArrayList<>();
    /**
     * Passed through to Jump2ShortList. The value 2 also turns off the topic-title navigation.
     */
    private int mediaCls; //媒体类型
    /**
     * type and matrixId are only stored here and forwarded to Jump2ShortList.
     */
    private int type;
    private int matrixId; //matrix_id

    /**
     * Pixel width of one column; every cover height below is derived from it.
     */
    private int ItemWidth;//item的宽度
    /**
     * Forwarded on each video click; callers update it through setmPage.
     */
    private int mPage = 1;//第几页数据

    public ShortWaterAdapter(Context context, List<VideoItem> videoItems, int mediaCls, int type, int matrixID) {
        this.mContext = context;
        this.videoItems = videoItems;
        this.mediaCls = mediaCls;
        this.type = type;
        this.matrixId = matrixID;
        // The screen width less 24dp, split over two columns: on a 1080px screen where dip2px(24)
        // gives 72, ItemWidth is 504.
        ItemWidth = (((WindowManager) mContext.getSystemService("window")).getDefaultDisplay().getWidth()
                - UITools.dip2px(mContext, 24)) / 2;
    }

    public void setmPage(int page) {
        this.mPage = page;
    }

    @NonNull
    @Override
    public WaterViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        // There is a single view type, so every row inflates the same layout whether it is an ad
        // or a video.
        View inflate = LayoutInflater.from(mContext).inflate(R.layout.item_matrix_short_water, parent, false);
        return new WaterViewHolder(inflate);
    }

    @Override
    public void onBindViewHolder(@NonNull WaterViewHolder holder, int position) {
        // position indexes videoItems directly, since this adapter has no header rows.
        VideoItem videoItem = videoItems.get(position);
        if (videoItem != null) {
            // For an ad with a null or empty advertisResps, nothing is bound, and the holder keeps
            // what it last showed.
            if (videoItem.isAdv == 1) {
                //展示广告横幅
                if (videoItem.advertisResps != null && !videoItem.advertisResps.isEmpty()) {
                    AdvertisResp item = videoItem.advertisResps.get(0);
                    int height;

                    // Ad cards use a 3:4 portrait box: with ItemWidth 504 the height is (int)(504
                    // / 0.75) = 672, cached on coverHeight the same way video heights are.
                    if (videoItem.coverHeight == 0) {
                        height = (int) (ItemWidth / 0.75);
                        videoItem.coverHeight = height;
                    } else {
                        height = videoItem.coverHeight;
                    }
                    // Here the height goes on the cover image itself.
                    ViewGroup.LayoutParams params = holder.ivCover.getLayoutParams();
                    params.height = height;
                    holder.ivCover.setLayoutParams(params);

                    //以头部中心为中心点，不够的等比放大
                    GlideUtils.loadCenCropTop(mContext, item.getResource_url(), holder.ivCover);
                    holder.tvTitle.setText(item.getName());
                    // Clears any topic listener left by a recycled video row. setClickable(false)
                    // must come after setOnClickListener, which marks the view clickable even for
                    // null.
                    holder.tvTitle.setOnClickListener(null);
                    holder.tvTitle.setClickable(false);
                    holder.tvBrand.setText(item.getBrand_name());
                    if (!TextUtils.isEmpty(item.getTag())) {
                        holder.tvType.setText(item.getTag());
                        holder.tvType.setVisibility(View.VISIBLE);
                    } else {
                        holder.tvType.setVisibility(View.GONE);
                    }

                    // Opens the ad page with its title, external URL and resource URL, using the
                    // holder view's context.
                    holder.itemView.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            AutoTrackerAgent.onViewClick(v);
                            JumpUtils.Jump2TMNewsAdH5(holder.itemView.getContext(), item.getTitle(),
                                    item.getExternal_url(), item.getResource_url());
                        }
                    });

                    // Ads show the brand and hide the video-only views, while the video branch
                    // does the reverse, so each bind sets every visibility a recycled holder might
                    // carry over.
                    holder.tvBrand.setVisibility(View.VISIBLE);
                    holder.tvPlayNum.setVisibility(View.GONE);
                    holder.ivUserIcon.setVisibility(View.GONE);
                    holder.tvAddress.setVisibility(View.GONE);

                }
            } else {
                // Only videos are reported to Track; ads skip it.
                Track.showItem(videoItem.getId());
                int height;
                if (TextUtils.isEmpty(videoItem.getVideo_width())
                        || TextUtils.isEmpty(videoItem.getVideo_height())) {
                    // Missing dimensions default to 9:16 portrait here: with ItemWidth 504,
                    // (int)(504 / 0.5625) = 896.
                    if (videoItem.coverHeight == 0) {
                        height = (int) (ItemWidth / 0.5625);
                        videoItem.coverHeight = height;
                    } else {
                        height = videoItem.coverHeight;
                    }
                } else {
                    // Both strings must parse as numbers, or parseDouble throws
                    // NumberFormatException. Wider than tall gives 16:9, and anything else gives
                    // 9:16: with ItemWidth 504, a 1920x1080 video is 283 high and a 1080x1920 one
                    // is 896.
                    double width = Double.parseDouble(videoItem.getVideo_width());
                    double hightt = Double.parseDouble(videoItem.getVideo_height());

                    if (videoItem.coverHeight == 0) {
                        double ratio;
                        if (width > hightt) ratio = 16d / 9d;
                        else ratio = 9d / 16d;
                        height = (int) (ItemWidth / ratio);
                        videoItem.coverHeight = height;
                    } else {
                        height = videoItem.coverHeight;
                    }
                }
                ViewGroup.LayoutParams params = holder.ivCover.getLayoutParams();
                params.height = height;
                holder.ivCover.setLayoutParams(params);
                //以中心为中心点，不够的等比放大
                GlideUtils.loadCenCropTop(mContext, videoItem.getVideo_img(), holder.ivCover);
                GlideUtils.loadCircleImage(mContext, videoItem.getMatrix_img(), holder.ivUserIcon);
                holder.tvPlayNum.setText(videoItem.getScan_num() + "次播放");

                // Set on both branches so that a recycled holder cannot show a previous item's
                // location.
                if (!TextUtils.isEmpty(videoItem.getPosition())) {
                    holder.tvAddress.setText(videoItem.getPosition());
                    holder.tvAddress.setVisibility(View.VISIBLE);
                } else {
                    holder.tvAddress.setVisibility(View.GONE);
                }
                if (!TextUtils.isEmpty(videoItem.getTopic_name())) {
                    // The listener is always attached when a topic name exists, but when mediaCls
                    // is 2 it only reports the click.
                    holder.tvTitle.setText(UITools.getSpannableString(mContext, videoItem.getName(), videoItem.getTopic_name()));
                    holder.tvTitle.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            AutoTrackerAgent.onViewClick(v);
                            //进入话题
                            if (mediaCls != 2) {
                                Intent intent = new Intent(mContext, ShortClassActivity.class);
                                intent.putExtra("class_type", "topic");
                                intent.putExtra("id", videoItem.getTopic_id());
                                intent.putExtra("title", videoItem.getTopic_name());
                                mContext.startActivity(intent);
                            }
                        }
                    });
                } else {
                    holder.tvTitle.setText(videoItem.getName());
                    holder.tvTitle.setOnClickListener(null);
                    holder.tvTitle.setClickable(false);
                }
                // Forwards the constructor values and the current page along with the video id.
                holder.itemView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        AutoTrackerAgent.onViewClick(v);
                        //进入短视频详情
                        JumpUtils.Jump2ShortList(mContext, videoItem.getId(),
                                mediaCls, type, matrixId, mPage);
                    }
                });

                // Restores the video-only views that the ad branch hides, and hides the ad-only
                // ones.
                holder.tvPlayNum.setVisibility(View.VISIBLE);
                holder.ivUserIcon.setVisibility(View.VISIBLE);
                holder.tvType.setVisibility(View.GONE);
                holder.tvBrand.setVisibility(View.GONE);
            }
        }
    }

    @Override
    public int getItemCount() {
        return videoItems.size();
    }

    class WaterViewHolder extends RecyclerView.ViewHolder {

        private ImageView ivCover, ivUserIcon;
        private TextView tvPlayNum, tvAddress, tvTitle, tvType, tvBrand;
        private FrameLayout frameLayout;

        /**
         * Looks up every view once per holder. tvType and tvBrand serve only ad rows, and
         * frameLayout is never used in binding.
         */
        public WaterViewHolder(@NonNull View itemView) {
            super(itemView);
            this.ivCover = (ImageView) itemView.findViewById(R.id.image_cover);
            this.tvPlayNum = (TextView) itemView.findViewById(R.id.play_num);
            this.ivUserIcon = (ImageView) itemView.findViewById(R.id.image_user_icon);
            this.tvAddress = (TextView) itemView.findViewById(R.id.tv_address);
            this.tvTitle = (TextView) itemView.findViewById(R.id.tv_title);
            this.frameLayout = (FrameLayout) itemView.findViewById(R.id.frame_image_bg);

            this.tvType = (TextView) itemView.findViewById(R.id.tv_type);
            this.tvBrand = (TextView) itemView.findViewById(R.id.tv_brand);
        }
    }
}
