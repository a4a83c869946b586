/*
 * A ViewFlipper that rotates ad banners every 5 seconds with slide-in and slide-out animations.
 * setDatas builds one child per ad, loading its image with Glide and showing its tag label only
 * when the tag is non-empty. Clicking a banner's image first reports the click to
 * AutoTrackerAgent, then passes the ad at that index to the registered listener. onMeasure fixes
 * the height to the width divided by ratio. FlipperNeedUpdata lets callers compare a new list
 * against the one currently shown.
 */
package com.ixnevex.matrixnum.view;

import android.content.Context;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.ViewFlipper;

import com.bumptech.glide.Glide;
import com.ixnevex.matrixnum.R;
import com.ixnevex.matrixnum.bean.AdvertisResp;
import com.ixnevex.tmkit.dev.track2.AutoTrackerAgent;

import java.util.ArrayList;
import java.util.List;

public class AdViewFlipper extends ViewFlipper {
    /**
     * Holds the list reference last given to setDatas; click handlers read it by index, so child
     * position i maps to the ad at index i.
     */
    private List<AdvertisResp> mNotices = new ArrayList<>();
    private OnAdItemClickListener onAdItemClickListener;
    /**
     * Width-to-height ratio used by onMeasure; with 4.0, a view 1080px wide is measured 270px
     * tall.
     */
    private float ratio = 4.0f;

    public AdViewFlipper(Context context) {
        super(context);
        init(context);
    }

    public AdViewFlipper(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }

    private void init(Context context) {
        // Milliseconds between automatic flips.
        setFlipInterval(5000);
        //设置进入和退出动画
        Animation animOut = AnimationUtils.loadAnimation(context, R.anim.matrix_ad_notify_out);
        Animation animIn = AnimationUtils.loadAnimation(context, R.anim.matrix_ad_notify_in);
        setInAnimation(animIn);
        setOutAnimation(animOut);
    }


    /**
     * 判断ViewFlipper循环数据是否需要更新
     *
     * @param datas 新的广告数据
     * @return 当前数据为空或与新数据不一致时返回true
     */
    public boolean FlipperNeedUpdata(List<AdvertisResp> datas) {
        // Item matching relies on AdvertisResp.equals and ignores order: a current list [A,B]
        // against a new [B,A] returns false, so a reorder alone does not count as an update.
        return mNotices.size() <= 0 || mNotices.size() != datas.size() || !mNotices.containsAll(datas);
    }

    public void setDatas(List<AdvertisResp> datas) {
        // Skips the rebuild for a null list, an empty list, the same list object, or a same-size
        // list whose items are all already present. As a result, an empty list never clears the
        // banners already shown.
        if (mNotices != null && (datas == null || datas.isEmpty() || datas == mNotices || (datas.size() == mNotices.size() && mNotices.containsAll(datas)))) {
            return;
        }
        // Old children are removed first so that child indexes line up with the new mNotices.
        removeAllViews();
        mNotices = datas;
        for (int i = 0; i < datas.size(); i++) {
            // Inflated with no parent, so the view's layout params come from the addView call
            // below.
            View adImageView = LayoutInflater.from(getContext()).inflate(R.layout.tm_qing_news_ad_layout, null);
            ImageView adImage = adImageView.findViewById(R.id.image_ad);
            TextView adTag = adImageView.findViewById(R.id.ad_tag);
            Glide.with(getContext()).load(datas.get(i).getResource_url()).into(adImage);
            if (!TextUtils.isEmpty(datas.get(i).getTag())) {
                adTag.setText(datas.get(i).getTag());
                adTag.setVisibility(VISIBLE);
            } else {
                adTag.setVisibility(GONE);
            }
            // Captures the index for the lambda; the ad is looked up in mNotices at click time
            // rather than when the view is built.
            int finalI = i;
            adImage.setOnClickListener(v -> {
                // The click is tracked even when no listener is set.
                AutoTrackerAgent.onViewClick(v);
                AdvertisResp advertisResp = mNotices.get(finalI);
                if (onAdItemClickListener != null) {
                    onAdItemClickListener.itemListener(advertisResp);
                }
            });
            addView(adImageView, new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        }
    }

    public interface OnAdItemClickListener {
        void itemListener(AdvertisResp advertisResp);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // Takes the parent's proposed width, then re-measures with an exact width and a height of
        // width / ratio. Children therefore fill a box of fixed aspect ratio whatever
        // heightMeasureSpec asked for.
        setMeasuredDimension(getDefaultSize(0, widthMeasureSpec), getDefaultSize(0, heightMeasureSpec));
        super.onMeasure(MeasureSpec.makeMeasureSpec(getMeasuredWidth(), MeasureSpec.EXACTLY), MeasureSpec.makeMeasureSpec((int) (((float) getMeasuredWidth()) / ratio), MeasureSpec.EXACTLY));
    }

    public void setOnAdItemClickListener(OnAdItemClickListener onAdItemClickListener) {
        this.onAdItemClickListener = onAdItemClickListener;
    }

    @Override
    protected void onWindowVisibilityChanged(int visibility) {
        super.onWindowVisibilityChanged(visibility);
    }
}
