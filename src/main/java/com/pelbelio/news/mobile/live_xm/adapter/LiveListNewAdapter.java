/*
 * Renders live-broadcast entries (LiveDetailsRes) as cards and switches the status badge,
 * countdown, reservation button, viewer count and action row on each entry's liveStatus. A full
 * bind fills every view and attaches click handlers for sharing, opening the live page, the VR
 * preview and making a reservation. A partial bind with a LiveDetailsRes payload refreshes only
 * the countdown row. Each view holder reads the theme color and the app config once when it is
 * created, and binding reuses them. The adapter keeps the caller's list itself, so binding and the
 * item count read whatever that list holds at the time.
 */
package com.pelbelio.news.mobile.live_xm.adapter;

import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import cn.sharesdk.framework.Platform;
import cn.sharesdk.framework.PlatformActionListener;

import com.bumptech.glide.Glide;
import com.bumptech.glide.request.RequestOptions;
import com.pelbelio.news.mobile.base.entity.Live;
import com.pelbelio.news.mobile.base.util.ToastUtil;
import com.pelbelio.news.mobile.live_xm.R;
import com.pelbelio.news.mobile.live_xm.VideoNewPlayActivity;
import com.pelbelio.news.mobile.live_xm.common.AppConfiger;
import com.pelbelio.news.mobile.live_xm.pojo.LiveDetailsRes;
import com.pelbelio.news.mobile.live_xm.util.AppInfoUtils;
import com.pelbelio.news.mobile.live_xm.util.CropCircleTransformation;
import com.pelbelio.news.mobile.live_xm.util.IncVideoUtils;
import com.pelbelio.news.mobile.live_xm.util.LiveUtils;
import com.pelbelio.news.mobile.live_xm.util.VideoTimeUtils;
import com.pelbelio.news.mobile.live_xm.video.LivePlayRequest;
import com.pelbelio.news.mobile.live_xm.video.utils.VideoUtils;
import com.ixnevex.tmkit.dev.track2.AutoTrackerAgent;
import com.pelnelix.ventures.bean.utils.TMSharedPUtil;
import com.pelnelix.ventures.devkit.pojo.AppConfig;
import com.pelnelix.ventures.share.bean.TMLinkShare;
import com.pelnelix.ventures.share.util.TMShareUtil;
import com.xw.vrlibrary.manager.VR360ConfigBundle;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class LiveListNewAdapter extends RecyclerView.Adapter<LiveListNewAdapter.LiveNewViewHolder> {

    /**
     * Replaced in the constructor by the caller's list object rather than a copy, so changes the
     * caller makes to that list show up on the next bind or count.
     */
    private List<LiveDetailsRes> mList = new ArrayList<>();
    /**
     * Shared Glide options that crop each creator logo to a circle.
     */
    private RequestOptions mOptions;
    /**
     * Created lazily on the first reservation tap, then reused for every row.
     */
    private LivePlayRequest request;

    public LiveListNewAdapter(Context context, List<LiveDetailsRes> liveDetailsResList) {
        this.mList = liveDetailsResList;
        mOptions = new RequestOptions().transform(new CropCircleTransformation());
    }


    @Override
    public LiveNewViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View myView = LayoutInflater.from(parent.getContext()).inflate(R.layout.live_list_new_item, parent, false);
        LiveNewViewHolder liveNewViewHolder = new LiveNewViewHolder(myView);
        return liveNewViewHolder;
    }

    @Override
    public void onBindViewHolder(@NonNull LiveNewViewHolder holder, int position, @NonNull List<Object> payloads) {
        if (payloads.isEmpty()) {
            super.onBindViewHolder(holder, position, payloads);
        } else {
            if (payloads.get(0) instanceof LiveDetailsRes) {
                LiveDetailsRes Res = (LiveDetailsRes) payloads.get(0);
                if (Res.is_count_down == 1 && Res.liveStatus == 0) {
                    holder.linearCountdown.setVisibility(View.VISIBLE);
                    holder.textTime.setText(VideoTimeUtils.countDownTime(Res.countdown));
                } else {
                    holder.linearCountdown.setVisibility(View.GONE);
                }
            }
        }
    }

    @Override
    public void onBindViewHolder(LiveNewViewHolder holder, int position) {
        // The tag holds the position this holder had when it was bound and goes stale if items
        // move without a rebind.
        holder.itemView.setTag(position);
        LiveDetailsRes liveDetail = mList.get(position);
        // Runs on every full bind, so scrolling a row back into view reports it again.
        VideoUtils.trackShow(liveDetail.getId() , "直播");

        String image = null;
        // The cover URL comes from the first attachment, or is an empty string when there are no
        // attachments or the first one is null.
        if (liveDetail.getAttchments().size()>0){
            if (liveDetail.getAttchments().get(0)!=null){
                image = liveDetail.getAttchments().get(0).getUrl();
            }else {
                image = "";
            }
        }else {
            image = "";
        }
        //加载直播图片
        Glide.with(holder.itemView.getContext()).load(image).into(holder.imageCoverLive);
        holder.creator_name.setText(AppInfoUtils.getAppName(holder.itemView.getContext()));

        // The config's site logo is used when present, otherwise the app's own bitmap. Both are
        // circle-cropped.
        if (holder.config != null && !TextUtils.isEmpty(holder.config.siteLogo)) {
            Glide.with(holder.itemView.getContext())
                    .load(holder.config.siteLogo)
                    .apply(mOptions)
                    .into(holder.creator_logo);
        } else {
            Glide.with(holder.itemView.getContext())
                    .load(AppInfoUtils.getBitmap(holder.itemView.getContext()))
                    .apply(mOptions)
                    .into(holder.creator_logo);
        }
        // mutate() keeps the color change on this background from reaching other views that share
        // the same drawable state. The cast requires the layout's background to be a
        // GradientDrawable.
        GradientDrawable drawable = (GradientDrawable) holder.textState.getBackground().mutate();

        //判断直播状态
        if (liveDetail.liveStatus == 0) {
            drawable.setColor(Color.parseColor("#F65656"));
            holder.textState.setText(holder.textState.getResources().getString(R.string.biz_live_xm_state_after));
            holder.reservationNum.setVisibility(View.GONE);
            holder.linearImgBtn.setVisibility(View.GONE);
            //是否有倒计时
            if (liveDetail.is_count_down == 1) {
                holder.linearCountdown.setVisibility(View.VISIBLE);
                holder.textTime.setText(VideoTimeUtils.countDownTime(liveDetail.countdown));
            } else {
                holder.linearCountdown.setVisibility(View.GONE);
            }
            //是否允许预约
            if (liveDetail.openSubscribe == 1) {
                holder.tvReservation.setVisibility(View.VISIBLE);
            } else {
                holder.tvReservation.setVisibility(View.GONE);
            }
            holder.tvStartTime.setVisibility(View.VISIBLE);
        } else {
            // Status 1 uses the theme color with a dot before the label. Any other value uses the
            // config's helpColor when set, otherwise the theme color. Color.parseColor throws on a
            // malformed color string.
            if (liveDetail.liveStatus == 1) {
                //直播中
                drawable.setColor(holder.themeColor);
                //两个字符串拼接
                holder.textState.setText("·" + holder.textState.getResources().getString(R.string.biz_live_xm_state_now));
            } else {
                holder.textState.setText(holder.textState.getResources().getString(R.string.biz_live_xm_state_before));
                if (holder.config != null && !TextUtils.isEmpty(holder.config.helpColor)) {
                    drawable.setColor(Color.parseColor(holder.config.helpColor));
                } else {
                    drawable.setColor(holder.themeColor);
                }
            }

            // For every non-zero status, the start time, countdown and reservation button are
            // hidden, the action row is shown, and the viewer count appears only when the config
            // enables it.
            holder.tvStartTime.setVisibility(View.GONE);

            if (holder.config != null && holder.config.isEnableScanNum) {
                holder.reservationNum.setVisibility(View.VISIBLE);
                holder.reservationNum.setText(liveDetail.getOnline_count() + "人观看");
            } else {
                holder.reservationNum.setVisibility(View.GONE);
            }
            holder.linearCountdown.setVisibility(View.GONE);
            holder.tvReservation.setVisibility(View.GONE);
            holder.linearImgBtn.setVisibility(View.VISIBLE);
            holder.tvLiveComment.setText("" + liveDetail.getCommentable_count());
        }

        holder.tvLiveTitle.setText(liveDetail.getTitle());
        // The start time text is set for every status but is visible only for status 0.
        holder.tvStartTime.setText(liveDetail.startTime + "开始");
        // The share thumbnail is the config's shareLogo if set, otherwise the first attachment's
        // non-empty URL, otherwise none. On success the forward count is incremented and the
        // platform name is reported. Errors and cancels do nothing.
        holder.shareImg.setOnClickListener(v -> {
            AutoTrackerAgent.onViewClick(v);
            TMLinkShare tmLinkShare = new TMLinkShare();
            tmLinkShare.setDescription(liveDetail.getSummary());
            tmLinkShare.setTitle(liveDetail.getTitle());
            if (holder.config != null && !TextUtils.isEmpty(holder.config.shareLogo)) {
                tmLinkShare.setThumb(holder.config.shareLogo);
            } else {
                if (liveDetail.getAttchments() != null && liveDetail.getAttchments().size() > 0) {
                    Live.AttchmentsBean imgBean = liveDetail.getAttchments().get(0);
                    if (!TextUtils.isEmpty(imgBean.getUrl())) {
                        tmLinkShare.setThumb(imgBean.getUrl());
                    }
                }
            }
            tmLinkShare.setUrl(liveDetail.shareUrl);
            TMShareUtil.getInstance(holder.itemView.getContext()).shareLink(tmLinkShare, new PlatformActionListener() {
                @Override
                public void onComplete(Platform platform, int i, HashMap<String, Object> hashMap) {
                    Log.d("info", "====分享成功===");
                    IncVideoUtils.incVideoScan(holder.itemView.getContext(), liveDetail.getId(), "forward_num");
                    VideoUtils.share(liveDetail.getId() , platform.getName() , "直播");
                }

                @Override
                public void onError(Platform platform, int i, Throwable throwable) {

                }

                @Override
                public void onCancel(Platform platform, int i) {

                }
            });
        });

        // Without an h5LiveUrl, the native player opens with the live id. Otherwise LiveUtils
        // receives the whole entry.
        holder.itemView.setOnClickListener(v -> {
            AutoTrackerAgent.onViewClick(v);
            if (TextUtils.isEmpty(liveDetail.h5LiveUrl)) {
                Intent intent = new Intent(holder.itemView.getContext(), VideoNewPlayActivity.class);
                intent.putExtra("PARAM_LIVE_ID", liveDetail.getId());
                holder.itemView.getContext().startActivity(intent);
            } else {
                LiveUtils.startLiveAndId(holder.itemView.getContext(), liveDetail);
            }
        });

        // An empty previewUrl shows a toast instead of starting the VR viewer.
        holder.imageVr360.setOnClickListener(v -> {
            AutoTrackerAgent.onViewClick(v);
            if (!TextUtils.isEmpty(liveDetail.previewUrl)) {
                VR360ConfigBundle.newInstance().setFilePath(liveDetail.previewUrl).startEmbeddedActivity(holder.itemView.getContext());
            } else {
                ToastUtil.showToast("视频地址为空");
            }
        });


        // The request object is built with the context of whichever holder is tapped first and is
        // kept for later taps on any row.
        holder.tvReservation.setOnClickListener(v -> {
            AutoTrackerAgent.onViewClick(v);
            if(this.request == null){
                this.request = new LivePlayRequest(holder.itemView.getContext());
            }
            this.request.liveReserva(liveDetail.getId());
        });

    }

    @Override
    public int getItemCount() {
        // Counts the caller's list directly.
        return mList.size();
    }

    /**
     * Inner class holding one card's views plus the theme color and config read once at creation.
     */
    class LiveNewViewHolder extends RecyclerView.ViewHolder {

        private TextView textState;
        private TextView textTime;
        private TextView reservationNum;
        private TextView tvReservation;
        private TextView tvLiveTitle;
        private TextView tvStartTime;
        private TextView tvLiveComment;
        private ImageView imageComment;
        private ImageView imageCoverLive;
        private ImageView shareImg;
        private LinearLayout linearImgBtn;
        private LinearLayout linearCountdown;
        private ImageView imageVr360;
        private ImageView creator_logo;
        private TextView creator_name;
        private View view_line;
        private TextView tv_attent;
        /**
         * Parsed once per holder from the stored theme color string. A malformed string throws
         * here, when the holder is created.
         */
        private int themeColor;

        /**
         * May be null. Every read in this adapter checks for null first.
         */
        private AppConfig.Config config;

        public LiveNewViewHolder(View liveNewItem) {
            super(liveNewItem);
            textState = liveNewItem.findViewById(R.id.text_state);
            textTime = liveNewItem.findViewById(R.id.text_time);
            reservationNum = liveNewItem.findViewById(R.id.reservation_num);
            tvReservation = liveNewItem.findViewById(R.id.tv_reservation);
            tvLiveTitle = liveNewItem.findViewById(R.id.tv_live_title);
            tvStartTime = liveNewItem.findViewById(R.id.tv_start_time);
            tvLiveComment = liveNewItem.findViewById(R.id.tv_live_comment);
            imageComment = liveNewItem.findViewById(R.id.image_comment);
            imageCoverLive = liveNewItem.findViewById(R.id.image_cover_live);
            shareImg = liveNewItem.findViewById(R.id.share_img);
            linearImgBtn = liveNewItem.findViewById(R.id.linear_img_btn);
            linearCountdown = liveNewItem.findViewById(R.id.linear_countdown);
            imageVr360 = liveNewItem.findViewById(R.id.image_vr360);
            creator_logo = liveNewItem.findViewById(R.id.creator_logo);
            creator_name = liveNewItem.findViewById(R.id.creator_name);
            view_line = liveNewItem.findViewById(R.id.view_line);
            tv_attent = liveNewItem.findViewById(R.id.tv_attent);
            themeColor = Color.parseColor(TMSharedPUtil.getTMThemeColor(liveNewItem.getContext()));
            config = AppConfiger.getInstance().getConfig(liveNewItem.getContext());
            // Comment count visibility is decided once per holder, not on each bind. With no
            // config, the layout's default visibility stays.
            if (config != null) {
                if (config.isEnableCommentNum) {
                    tvLiveComment.setVisibility(View.VISIBLE);
                    imageComment.setVisibility(View.VISIBLE);
                } else {
                    tvLiveComment.setVisibility(View.GONE);
                    imageComment.setVisibility(View.GONE);
                }
            }
        }
    }
}
