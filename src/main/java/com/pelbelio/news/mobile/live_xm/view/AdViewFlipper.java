/*
 * Builds one page per advert in setDatas, each inflated from the ad layout with its picture loaded
 * by Glide and its tag shown or hidden, and lets the ViewFlipper base cycle through those pages. A
 * tap on a picture is logged and then passed to whatever listener is set at that moment. onMeasure
 * fixes the height from the measured width and the ratio that updateRatioLayout keeps.
 */
package com.pelbelio.news.mobile.live_xm.view;

import android.content.Context;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.ViewFlipper;

import com.bumptech.glide.Glide;
import com.pelbelio.news.mobile.live_xm.R;
import com.pelbelio.news.mobile.live_xm.pojo.VideoAdResp;
import com.ixnevex.tmkit.dev.track2.AutoTrackerAgent;

import java.util.ArrayList;
import java.util.List;

/**
 * The adverts under a video turning one after another (each picture with its tag), as high as
 * its width by the adverts' ratio; a tap hands on the advert.
 */
public class AdViewFlipper extends ViewFlipper {

    /**
     * Holds the caller's own list, not a copy; a null argument becomes a fresh empty list.
     */
    private List<VideoAdResp> mDatas = new ArrayList<>();
    private OnAdItemClickListener onAdItemClickListener;
    /**
     * Width over height; the default 4 makes a flipper 1080 pixels wide 270 pixels high.
     */
    private float ratio = 4.0f;

    public interface OnAdItemClickListener {
        void itemListener(VideoAdResp data);
    }

    public AdViewFlipper(Context context) {
        super(context);
        // Five seconds between pages, given in milliseconds.
        setFlipInterval(5000);
    }

    public AdViewFlipper(Context context, AttributeSet attrs) {
        super(context, attrs);
        setFlipInterval(5000);
    }

    /** The adverts' width / height. */
    public void updateRatioLayout(float ratio) {
        // Zero or negative values are ignored, so onMeasure never divides by zero or gets a
        // negative height.
        if (ratio > 0) {
            this.ratio = ratio;
            requestLayout();
        }
    }

    public void setDatas(List<VideoAdResp> datas) {
        // Drops the earlier pages first, so a second call replaces the adverts instead of adding
        // to them.
        removeAllViews();
        mDatas = datas == null ? new ArrayList<>() : datas;
        for (int i = 0; i < mDatas.size(); i++) {
            VideoAdResp data = mDatas.get(i);
            View adView = LayoutInflater.from(getContext()).inflate(R.layout.tm_qing_news_ad_layout, this, false);
            ImageView adImage = adView.findViewById(R.id.image_ad);
            TextView adTag = adView.findViewById(R.id.ad_tag);
            Glide.with(getContext()).load(data.getResource_url()).into(adImage);
            if (!TextUtils.isEmpty(data.getTag())) {
                adTag.setText(data.getTag());
                adTag.setVisibility(VISIBLE);
            } else {
                adTag.setVisibility(GONE);
            }
            // Each lambda captures its own iteration's data, so every page reports its own advert.
            // The listener is read at tap time, so it can be set after setDatas.
            adImage.setOnClickListener(v -> {
                AutoTrackerAgent.onViewClick(v);
                if (onAdItemClickListener != null) {
                    onAdItemClickListener.itemListener(data);
                }
            });
            addView(adView, new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        }
    }

    public void setOnAdItemClickListener(OnAdItemClickListener onAdItemClickListener) {
        this.onAdItemClickListener = onAdItemClickListener;
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // An UNSPECIFIED width spec gives 0 here, and so a zero height; any other spec gives its
        // own size.
        int width = getDefaultSize(0, widthMeasureSpec);
        // Both dimensions are forced EXACTLY, and the height is truncated: 1000 wide at ratio 3
        // gives 333.
        super.onMeasure(MeasureSpec.makeMeasureSpec(width, MeasureSpec.EXACTLY),
                MeasureSpec.makeMeasureSpec((int) (width / ratio), MeasureSpec.EXACTLY));
    }
}
