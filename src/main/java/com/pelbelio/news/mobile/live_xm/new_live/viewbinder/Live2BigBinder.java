/*
 * Binds one live item into a MultiType list row. A full bind sets the cover, site name and logo,
 * and the status badge, then shows or hides the countdown, reservation button, start time and
 * button row depending on status 1, status 2 or any other value. A bind that carries a
 * Live2Details payload updates only the countdown. Each holder reads the theme color and app
 * config once when it is created and wires the share, play, VR360 preview and reservation handlers
 * there. Those handlers read the detailsRes field, which each full bind replaces, so a recycled
 * row acts on its current item.
 */
package com.pelbelio.news.mobile.live_xm.new_live.viewbinder;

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
import com.pelbelio.news.mobile.base.util.ToastUtil;
import com.pelbelio.news.mobile.live_xm.R;
import com.pelbelio.news.mobile.live_xm.VideoNewPlayActivity;
import com.pelbelio.news.mobile.live_xm.common.AppConfiger;
import com.pelbelio.news.mobile.live_xm.pojo.Live2Details;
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

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;

import me.drakeet.multitype.ItemViewBinder;

public class Live2BigBinder extends ItemViewBinder<Live2Details, Live2BigBinder.BigImageViewHolder> {
    /**
     * Parses start_time strings in exactly this pattern; any other format throws ParseException
     * and the countdown text is left as it was.
     */
    private SimpleDateFormat dateFormat = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.CHINESE);
    /**
     * Circle crop shared by both logo loads in onBindViewHolder.
     */
    private RequestOptions mOptions = new RequestOptions().transform(new CropCircleTransformation());

    @Override
    protected BigImageViewHolder onCreateViewHolder(@NonNull LayoutInflater inflater, @NonNull ViewGroup parent) {
        return new BigImageViewHolder(inflater.inflate(R.layout.live_list_new_item, parent, false));
    }

    @Override
    protected void onBindViewHolder(@NonNull BigImageViewHolder holder, @NonNull Live2Details item, @NonNull List<Object> payloads) {
        // When payloads exist, only the first is examined, and the method always returns without a
        // full bind, so a non-Live2Details payload changes nothing.
        if (!payloads.isEmpty()) {
            if (payloads.get(0) instanceof Live2Details) {
                Live2Details payload = ((Live2Details) payloads.get(0));
                // The visibility decision uses the flags of the bound item, but the countdown uses
                // the payload's start time.
                if (item.getOpen_countdown() == 1 && item.getStatus() == 1) {
                    holder.linearCountdown.setVisibility(View.VISIBLE);
                    try {
                        // Milliseconds left until the start, for example a start 90 minutes away
                        // gives 5,400,000 passed to countDownTime; a past start gives a negative
                        // value.
                        long time = dateFormat.parse(payload.getStart_time()).getTime() - System.currentTimeMillis();
                        holder.textTime.setText(VideoTimeUtils.countDownTime(time));
                    } catch (ParseException e) {
                        e.printStackTrace();
                    }
                } else {
                    holder.linearCountdown.setVisibility(View.GONE);
                }
            }
            return;
        }
        // An empty payload list goes to the superclass, which falls through to the two-argument
        // full bind below.
        super.onBindViewHolder(holder, item, payloads);
    }

    @Override
    protected void onBindViewHolder(@NonNull final BigImageViewHolder holder, @NonNull final Live2Details detailsRes) {
        // 记录viewHolder所在的位置
        holder.itemView.setTag(getPosition(holder));
        // Stored so the listeners created once in the holder constructor act on whatever item this
        // row now shows.
        holder.detailsRes = detailsRes;
        // 上报
        VideoUtils.trackShow(detailsRes.getId(), "直播");
        // Cover image comes from the item, while the creator name is always the app's name, not a
        // field of the item.
        Glide.with(holder.itemView.getContext())
                .load(detailsRes.getLive_cover())
                .into(holder.imageCoverLive);
        holder.creator_name.setText(AppInfoUtils.getAppName(holder.itemView.getContext()));
        // A configured site logo is preferred; otherwise the app icon bitmap from AppInfoUtils is
        // loaded, both cropped to a circle.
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
        // The background must be a GradientDrawable. mutate() gives this row its own copy, so
        // setting the color does not repaint badges in other rows that share the same drawable
        // state.
        GradientDrawable drawable = (GradientDrawable) holder.textState.getBackground().mutate();
        // 直播状态
        if (detailsRes.getStatus() == 1) {
            // Status 1 uses a fixed red badge with the biz_live_xm_state_after text and hides the
            // button row.
            drawable.setColor(Color.parseColor("#F65656"));
            holder.textState.setText(holder.textState.getResources().getString(R.string.biz_live_xm_state_after));
            holder.linearImgBtn.setVisibility(View.GONE);
            if (detailsRes.getOpen_countdown() == 1) {
                holder.linearCountdown.setVisibility(View.VISIBLE);
                try {
                    // Same calculation as the payload path, but using this item's own start time.
                    long time = dateFormat.parse(detailsRes.getStart_time()).getTime() - System.currentTimeMillis();
                    holder.textTime.setText(VideoTimeUtils.countDownTime(time));
                } catch (ParseException e) {
                    e.printStackTrace();
                }
            } else {
                holder.linearCountdown.setVisibility(View.GONE);
            }
            // Reservation is offered only when the item has open_subscribe equal to 1.
            if (detailsRes.getOpen_subscribe() == 1) {
                holder.tvReservation.setVisibility(View.VISIBLE);
            } else {
                holder.tvReservation.setVisibility(View.GONE);
            }
            holder.tvStartTime.setVisibility(View.VISIBLE);
        } else {
            // Status 2 uses the theme color with a dot before its text. Any other status uses the
            // config helpColor when one is set, or else the theme color.
            if (detailsRes.getStatus() == 2) {
                drawable.setColor(holder.themeColor);
                holder.textState.setText("·"+holder.textState.getResources().getString(R.string.biz_live_xm_state_now));
            } else {
                holder.textState.setText(holder.textState.getResources().getString(R.string.biz_live_xm_state_before));
                if (holder.config != null && !TextUtils.isEmpty(holder.config.helpColor)) {
                    drawable.setColor(Color.parseColor(holder.config.helpColor));
                } else {
                    drawable.setColor(holder.themeColor);
                }
            }
            // For every status other than 1, the start time, countdown and reservation are hidden,
            // the button row is shown and the comment count is filled in.
            holder.tvStartTime.setVisibility(View.GONE);
            holder.linearImgBtn.setVisibility(View.VISIBLE);
            // 是否显示倒计时
            holder.linearCountdown.setVisibility(View.GONE);
            holder.tvReservation.setVisibility(View.GONE);
            holder.tvLiveComment.setText(String.valueOf(detailsRes.getComment_count()));
        }

        holder.tvLiveTitle.setText(detailsRes.getName());
        // The start time text is set for every item but is visible only for status 1.
        holder.tvStartTime.setText(detailsRes.getStart_time() + "开始");
    }


    class BigImageViewHolder extends RecyclerView.ViewHolder {
        private TextView textState, textTime, reservationNum, tvReservation, tvLiveTitle,
                tvStartTime, tvLiveComment;
        private ImageView imageComment, imageCoverLive, shareImg;
        private LinearLayout linearImgBtn, linearCountdown;
        private ImageView imageVr360, creator_logo;
        private TextView creator_name;
        private View view_line;
        private TextView tv_attent;
        /**
         * Read once per holder from stored preferences and used for the status 2 badge and as the
         * fallback badge color.
         */
        private int themeColor;
        private Live2Details detailsRes;
        private LivePlayRequest request;
        /**
         * Read once per holder. If it is null, the comment views keep their layout visibility and
         * every config-based choice falls back to its default.
         */
        private AppConfig.Config config;

        public BigImageViewHolder(View itemView) {
            super(itemView);
            textState = itemView.findViewById(R.id.text_state);
            textTime = itemView.findViewById(R.id.text_time);
            reservationNum = itemView.findViewById(R.id.reservation_num);
            tvReservation = itemView.findViewById(R.id.tv_reservation);
            tvLiveTitle = itemView.findViewById(R.id.tv_live_title);
            tvStartTime = itemView.findViewById(R.id.tv_start_time);
            tvLiveComment = itemView.findViewById(R.id.tv_live_comment);
            imageComment = itemView.findViewById(R.id.image_comment);
            imageCoverLive = itemView.findViewById(R.id.image_cover_live);
            shareImg = itemView.findViewById(R.id.share_img);
            linearImgBtn = itemView.findViewById(R.id.linear_img_btn);
            linearCountdown = itemView.findViewById(R.id.linear_countdown);
            imageVr360 = itemView.findViewById(R.id.image_vr360);
            creator_logo = itemView.findViewById(R.id.creator_logo);
            creator_name = itemView.findViewById(R.id.creator_name);
            view_line = itemView.findViewById(R.id.view_line);
            tv_attent = itemView.findViewById(R.id.tv_attent);
            themeColor = Color.parseColor(TMSharedPUtil.getTMThemeColor(itemView.getContext()));
            config = AppConfiger.getInstance().getConfig(itemView.getContext());
            if (config != null) {
                if (config.isEnableCommentNum) {
                    tvLiveComment.setVisibility(View.VISIBLE);
                    imageComment.setVisibility(View.VISIBLE);
                } else {
                    tvLiveComment.setVisibility(View.GONE);
                    imageComment.setVisibility(View.GONE);
                }
            }

            // The share thumbnail prefers config.shareLogo, then the item cover; with neither set,
            // no thumbnail is given.
            shareImg.setOnClickListener(v -> {
                AutoTrackerAgent.onViewClick(v);
                TMLinkShare share = new TMLinkShare();
                share.setDescription(detailsRes.getSubtitle());
                share.setTitle(detailsRes.getName());
                if (config != null && !TextUtils.isEmpty(config.shareLogo)) {
                    share.setThumb(config.shareLogo);
                } else if (!TextUtils.isEmpty(detailsRes.getLive_cover())) {
                    share.setThumb(detailsRes.getLive_cover());
                }
                share.setUrl(detailsRes.getShare_url());
                // Only a completed share increments forward_num and reports the platform name;
                // errors and cancels are ignored.
                TMShareUtil.getInstance(itemView.getContext()).shareLink(share, new PlatformActionListener() {
                    @Override
                    public void onComplete(Platform platform, int i, HashMap<String, Object> hashMap) {
                        Log.d("info", "====分享成功===");
                        IncVideoUtils.incVideoScan(itemView.getContext(), detailsRes.getId(), "forward_num");
                        VideoUtils.share(detailsRes.getId(), platform.getName(), "直播");
                    }

                    @Override
                    public void onError(Platform platform, int i, Throwable throwable) {
                    }

                    @Override
                    public void onCancel(Platform platform, int i) {
                    }
                });
            });

            // 开始播放
            itemView.setOnClickListener(v -> {
                // An item with an empty share_url opens VideoNewPlayActivity by live id; otherwise
                // LiveUtils starts it from the whole item.
                AutoTrackerAgent.onViewClick(v);
                if (TextUtils.isEmpty(detailsRes.getShare_url())) {
                    Intent intent = new Intent(itemView.getContext(), VideoNewPlayActivity.class);
                    intent.putExtra("PARAM_LIVE_ID", detailsRes.getId());
                    itemView.getContext().startActivity(intent);
                } else {
                    LiveUtils.startLiveAndId(itemView.getContext(), detailsRes);
                }
            });

            imageVr360.setOnClickListener(v -> {
                AutoTrackerAgent.onViewClick(v);
                // The VR360 player starts only when a preview address exists; otherwise a toast
                // appears.
                if (!TextUtils.isEmpty(detailsRes.getPreview_address())) {
                    VR360ConfigBundle.newInstance()
                            .setFilePath(detailsRes.getPreview_address())
                            .startEmbeddedActivity(itemView.getContext());
                } else {
                    ToastUtil.showToast("视频地址为空");
                }
            });

            tvReservation.setOnClickListener(v -> {
                AutoTrackerAgent.onViewClick(v);
                // Created on first tap and reused by this holder for every later item it binds,
                // each time with the current item's id.
                if (request == null) {
                    request = new LivePlayRequest(itemView.getContext());
                }
                request.liveReserva(detailsRes.getId());
            });
        }
    }
}
