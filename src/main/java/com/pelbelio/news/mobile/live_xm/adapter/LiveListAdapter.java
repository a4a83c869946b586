/*
 * Shows a list of live broadcasts as cards and routes taps from them. For each LiveDetailsRes it
 * loads a top-rounded cover and a circle-cropped station logo with Glide, fills the title, counts
 * and a status label, and wires share, open and VR-preview actions. Opening goes either to
 * VideoNewPlayActivity, started from the fragment, or to LiveUtils.startLive, depending on whether
 * the item has an h5 live URL. Sharing goes through TMShareUtil and counts a forward only in the
 * completion callback. The list and the fragment's activity are taken in the constructor and used
 * by every bind.
 */
package com.pelbelio.news.mobile.live_xm.adapter;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Intent;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.RecyclerView;

import cn.sharesdk.framework.Platform;
import cn.sharesdk.framework.PlatformActionListener;

import com.bumptech.glide.Glide;
import com.bumptech.glide.request.RequestOptions;
import com.pelbelio.news.mobile.base.entity.Live;
import com.pelbelio.news.mobile.base.util.ToastUtil;
import com.pelbelio.news.mobile.live_xm.R;
import com.pelbelio.news.mobile.live_xm.VideoNewPlayActivity;
import com.pelbelio.news.mobile.live_xm.adapter.holder.LiveListHolder;
import com.pelbelio.news.mobile.live_xm.pojo.LiveDetailsRes;
import com.pelbelio.news.mobile.live_xm.util.CommonUtils;
import com.pelbelio.news.mobile.live_xm.util.CropCircleTransformation;
import com.pelbelio.news.mobile.live_xm.util.IncVideoUtils;
import com.pelbelio.news.mobile.live_xm.util.LiveUtils;
import com.pelbelio.news.mobile.live_xm.util.RoundedCornersTransform2;
import com.ixnevex.tmkit.dev.track2.AutoTrackerAgent;
import com.pelnelix.ventures.share.bean.TMLinkShare;
import com.pelnelix.ventures.share.util.TMShareUtil;
import com.xw.vrlibrary.manager.VR360ConfigBundle;

import java.util.HashMap;
import java.util.List;

public class LiveListAdapter extends RecyclerView.Adapter<LiveListHolder> {
    private List<LiveDetailsRes> mList;
    private Activity activity;
    private Fragment fragment;
    private RequestOptions optionsRounded;

    /**
     * Circle crop for station logos; optionsRounded rounds only the top corners of covers, with a
     * 5 dp radius converted to pixels.
     */
    private RequestOptions options = new RequestOptions()
            .transform(new CropCircleTransformation());

    /**
     * The list is kept by reference, not copied, so callers that change it must notify the
     * adapter. The fragment must already be attached, since its activity is read here and used for
     * the transform and for every later Glide and start call.
     */
    public LiveListAdapter(List<LiveDetailsRes> list, Fragment fragment) {
        mList = list;
        activity = fragment.getActivity();
        this.fragment = fragment;
        RoundedCornersTransform2 transformation = new RoundedCornersTransform2(activity, CommonUtils.dip2px(activity, 5), RoundedCornersTransform2.CornerType.TOP);
        optionsRounded = new RequestOptions().transform(transformation);
    }

    @Override
    public LiveListHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.live_list_item_layout, parent, false);
        return new LiveListHolder(view);
    }

    @SuppressLint("SetTextI18n")
    @Override
    public void onBindViewHolder(LiveListHolder holder, int position) {
        LiveDetailsRes live = mList.get(position);
        // The cover is loaded only when the attachment list has an entry. Otherwise the cover is
        // cleared so a recycled holder does not keep the previous image.
        try {
            if (live.getAttchments() != null && live.getAttchments().size() > 0) {
                Glide.with(holder.coverImg).load(live.getAttchments().get(0).getUrl())
                        .apply(optionsRounded)
                        .into(holder.coverImg);
            } else {
                Glide.with(holder.coverImg).clear(holder.coverImg);
            }
            holder.titleTv.setText(live.getTitle());
            if (live.getStation() != null) {
                Glide.with(activity).load(live.getStation().getLogo()).apply(options).into(holder.sourceCoverImg);
                holder.sourceTitleTv.setText(live.getStation().getTitle());
            }
            // Appending to an empty string turns the counts into text; passing an int to setText
            // would be read as a string resource id.
            holder.likeCountTv.setText(live.getLike_count() + "");
            holder.commentAbleCountTv.setText(live.getCommentable_count() + "");
            holder.countNumTv.setText(live.getOnline_count() + " 人观看");

            // The share card uses the summary, the title, the first attachment URL as thumbnail
            // when it is non-empty, and shareUrl as the link.
            holder.shareIV.setOnClickListener(v -> {
                AutoTrackerAgent.onViewClick(v);

                TMLinkShare shareInfo = new TMLinkShare();
                shareInfo.setDescription(live.getSummary());
                shareInfo.setTitle(live.getTitle());
                if (live.getAttchments() != null && live.getAttchments().size() > 0) {
                    Live.AttchmentsBean attchmentsBean = live.getAttchments().get(0);
                    if (!TextUtils.isEmpty(attchmentsBean.getUrl())) {
                        shareInfo.setThumb(attchmentsBean.getUrl());
                    }
                }
                shareInfo.setUrl(live.shareUrl);

                TMShareUtil shareUtil = TMShareUtil.getInstance(activity);
                shareUtil.shareLink(shareInfo, new PlatformActionListener() {
                    @Override
                    public void onComplete(Platform platform, int i, HashMap<String, Object> hashMap) {
                        //成功
                        Log.d("info", "====分享成功===");
                        // Only a completed share increments the item's forward_num counter; errors
                        // and cancels do nothing.
                        IncVideoUtils.incVideoScan(holder.itemView.getContext(), live.getId(), "forward_num");
                    }

                    @Override
                    public void onError(Platform platform, int i, Throwable throwable) {
                        //失败
                    }

                    @Override
                    public void onCancel(Platform platform, int i) {
                        //取消
                    }
                });
            });
            // Status 0 shows the upcoming label, 2 shows the replay label, and 1 or any other
            // value shows the live label.
            if (live.liveStatus == 0) {
                holder.text.setText("待直播...");
            } else if (live.liveStatus == 1) {
                holder.text.setText("直播中...");
            } else if (live.liveStatus == 2) {
                holder.text.setText("回放");
            } else {
                holder.text.setText("直播中...");
            }

        } catch (Exception e) {
            e.printStackTrace();
        }


        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                AutoTrackerAgent.onViewClick(view);
                // Items without an h5 live URL open the native player with the live id under
                // PARAM_LIVE_ID, launched through the fragment; all other items are handed to
                // LiveUtils.startLive.
                if(TextUtils.isEmpty(live.h5LiveUrl)){
                    Intent intent = new Intent(activity, VideoNewPlayActivity.class);
                    intent.putExtra("PARAM_LIVE_ID", live.getId());
                    fragment.startActivity(intent);
                }else{
                    LiveUtils.startLive(activity,live);
                }
            }
        });

        // Both branches are needed because holders are recycled; only is_panorama equal to 1 shows
        // the VR badge.
        if (live.is_panorama == 1) {
            holder.image_vr360.setVisibility(View.VISIBLE);
        } else {
            holder.image_vr360.setVisibility(View.GONE);
        }
        holder.image_vr360.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                AutoTrackerAgent.onViewClick(view);
                // The preview URL is passed as the file path to the VR player; an empty URL shows
                // a toast instead.
                if (!TextUtils.isEmpty(live.previewUrl)) {
                    VR360ConfigBundle configBundle = VR360ConfigBundle.newInstance().setFilePath(live.previewUrl);
                    configBundle.startEmbeddedActivity(activity);
                } else {
                    ToastUtil.showToast("视频地址为空");
                }
            }
        });
    }


    @Override
    public int getItemCount() {
        return mList.size();
    }
}
