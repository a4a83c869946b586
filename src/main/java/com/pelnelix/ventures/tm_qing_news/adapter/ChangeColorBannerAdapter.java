/*
 * Builds the page views for a news banner carousel, one freshly inflated view per Information
 * item. getItemView picks the title, image and tap action from the item's kind: an advert uses its
 * first AdvertisResp, a "fslive" item also gets a live-state badge, and any other item gets a
 * type-prefixed title. The style number chosen at construction then decides the image corners, the
 * title background and whether the title shows at all. The live badge in setLive colours itself by
 * the live state, and before a stream starts it runs a countdown. needUpdate lets callers skip
 * rebuilding when a fresh list holds the same items.
 */
package com.pelnelix.ventures.tm_qing_news.adapter;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;
import android.os.CountDownTimer;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;

import com.bumptech.glide.Glide;
import com.bumptech.glide.request.RequestOptions;
import com.ixnevex.tmkit.dev.track2.AutoTrackerAgent;
import com.pelnelix.ventures.devkit.pojo.AppConfig;
import com.pelnelix.ventures.tm_qing_news.R;
import com.pelnelix.ventures.tm_qing_news.common.AppConfiger;
import com.pelnelix.ventures.tm_qing_news.common.CommonUtils;
import com.pelnelix.ventures.tm_qing_news.common.NavigateUtils;
import com.pelnelix.ventures.tm_qing_news.common.RoundTransformation;
import com.pelnelix.ventures.tm_qing_news.common.Track;
import com.pelnelix.ventures.tm_qing_news.common.UIUtils;
import com.pelnelix.ventures.tm_qing_news.config.ServerConfig;
import com.pelnelix.ventures.tm_qing_news.pojo.AdvertisResp;
import com.pelnelix.ventures.tm_qing_news.pojo.Information;
import com.pelnelix.ventures.tm_qing_news.pojo.LiveModuleInfo;
import com.pelnelix.ventures.tm_qing_news.widget.RoundBackgroundColorSpan;

import java.util.List;

/**
 * 新闻banner
 **/
public class ChangeColorBannerAdapter extends ChangeColorAdapter<Information> {

    /**
     * Layout variant: 2 gives rounded images, a drawable title background and 0.9 vertical scale;
     * 3 gives an angled gradient title background; 4 hides the title; any other value gives a
     * translucent black title bar.
     */
    private int mStyle;
    /**
     * Only set for style 2, where it adds a 5dp rounded-corner transform; it stays null for every
     * other style and is applied only in the style 2 branch.
     */
    private RequestOptions options;
    /**
     * Off by default; enableAdTag must be called for the advert tag label to ever appear.
     */
    private boolean mEnableAdTag;
    private boolean showTitle = true;
    /**
     * Supplies the help colour for the live badge's default state; loaded only by the two-argument
     * constructor, so with the three-argument constructor it stays null and setLive uses the theme
     * colour.
     */
    private AppConfig.Config config;

    public ChangeColorBannerAdapter(Context context, int style) {
        mStyle = style;
        if (mStyle == 2) {
            options = new RequestOptions().transform(new RoundTransformation(CommonUtils.dip2px(context, 5F)));
        }
        config = AppConfiger.getInstance().getConfig(context);
    }

    /**
     * @param showTitle 是否显示标题
     */
    public ChangeColorBannerAdapter(Context context, int style, boolean showTitle) {
        mStyle = style;
        if (mStyle == 2) {
            options = new RequestOptions().transform(new RoundTransformation(CommonUtils.dip2px(context, 5F)));
        }
        this.showTitle = showTitle;
    }


    @SuppressLint("SetTextI18n")
    @NonNull
    @Override
    public View getItemView(@NonNull ViewGroup parent, @NonNull Information information, int position) {
        // A view is inflated and the item reported as shown on every call, with no reuse of an
        // earlier view.
        Track.showItem(information.informationId);
        View convertView = LayoutInflater.from(parent.getContext()).inflate(R.layout.tm_qing_news_banner_item, parent, false);
        ImageView imageView = convertView.findViewById(R.id.banner_image);
        TextView tvTitile = convertView.findViewById(R.id.banner_title_text);
        TextView tvAdTag = convertView.findViewById(R.id.ad_tag);
        TextView liveState = convertView.findViewById(R.id.live_state);
        TextView liveDownTime = convertView.findViewById(R.id.live_down_time);

        CommonUtils.setTextSpance(tvTitile);
        // Filled below with the image to load: the first advert's resource URL for ads, or the
        // item image for other items. It stays null for an advert with no AdvertisResp.
        String path = null;
        // An advert tap goes to its first AdvertisResp and does nothing if the list is null or
        // empty; any other item navigates with the Information itself.
        convertView.setOnClickListener(view -> {
            AutoTrackerAgent.onViewClick(view);
            if (information.isAdv == 1) {
                if (information.advertisResps != null && !information.advertisResps.isEmpty()) {
                    AdvertisResp advertisResp = information.advertisResps.get(0);
                    NavigateUtils.navigate2Ad(convertView.getContext(), advertisResp);
                }
            } else {
                NavigateUtils.navigate(convertView.getContext(), information);
            }
        });
        if (information.isAdv == 1) {
            if (information.advertisResps != null && !information.advertisResps.isEmpty()) {
                path = information.advertisResps.get(0).getResource_url();
                if (showTitle) {
                    // The advert's tag is passed as the prefix text of the title span built in
                    // getAdTitle.
                    tvTitile.setText(getAdTitle(tvTitile.getContext(),
                            information.advertisResps.get(0).getName(),
                            information.advertisResps.get(0).getTag()));
                    tvTitile.setVisibility(View.VISIBLE);
                } else {
                    tvTitile.setVisibility(View.GONE);
                }
            }
        } else {
            //直播
            if ("fslive".equals(information.moduleName)) {
                //直播视频绑定数据源
                setLive(information, liveState, liveDownTime);
            } else {
                liveState.setVisibility(View.GONE);
                liveDownTime.setVisibility(View.GONE);
            }
            if (showTitle) {
                // When the item maps to a navigation type, its name is put in brackets before the
                // title; a type named X gives "[X]" followed by the title.
                NavigateUtils.Type type = NavigateUtils.getNavigateType(information);
                if (type == null) {
                    tvTitile.setText(information.informationTitle);
                } else {
                    tvTitile.setText("[" + type.name + "]" + information.informationTitle);
                }
                tvTitile.setVisibility(View.VISIBLE);
            } else {
                tvTitile.setVisibility(View.GONE);
            }
            // informationImg may hold several comma-separated URLs, and only the first is shown;
            // "a.jpg,b.jpg" loads "a.jpg".
            if (!TextUtils.isEmpty(information.informationImg)
                    && information.informationImg.contains(",")) {
                path = information.informationImg.split(",")[0];
            } else {
                path = information.informationImg;
            }
        }

        if (mStyle == 2) {
            tvTitile.setBackgroundResource(R.drawable.tm_qing_news_banner_title_bg);
            Glide.with(imageView).load(path).apply(options).into(imageView);
            convertView.setScaleY(0.9f);
        } else if (mStyle == 4) {
            // Style 4 hides the title even when showTitle is true.
            tvTitile.setVisibility(View.GONE);
            Glide.with(imageView).load(path).into(imageView);
        } else {
            if (mStyle == 3) {
                tvTitile.setBackgroundResource(R.drawable.tm_qing_news_banner_title_angle_gradient_bg);
            } else {
                // An alpha of 136 out of 255 makes the bar about 53% opaque black.
                tvTitile.setBackgroundColor(Color.argb(136, 0, 0, 0));
            }
            Glide.with(imageView).load(path).into(imageView);
        }
        // The tag label needs all four: an advert, the tag enabled, a non-empty advert list and a
        // non-empty first tag.
        if (information.isAdv == 1 && mEnableAdTag
                && information.advertisResps != null && !information.advertisResps.isEmpty()
                && !TextUtils.isEmpty(information.advertisResps.get(0).getTag())) {
            //广告
            tvAdTag.setText(information.advertisResps.get(0).getTag());
            tvAdTag.setVisibility(View.VISIBLE);
        } else {
            tvAdTag.setVisibility(View.GONE);
        }

        return convertView;
    }

    /**
     * The badge state is a display string from UIUtils.getLiveState, and the colour branch is
     * chosen by comparing it with the "after" and "now" string resources. A null moduleInfo hides
     * both the badge and the countdown.
     */
    private void setLive(Information information, TextView liveState, TextView liveDownTime) {
        LiveModuleInfo moduleInfo = information.moduleInfo;
        if (moduleInfo != null) {
            liveState.setVisibility(View.VISIBLE);
            String state = UIUtils.getLiveState(liveState.getContext(), moduleInfo.startTime, moduleInfo.endTime);
            liveState.setText(state);
            // The background must be a GradientDrawable for this cast. mutate() keeps the colour
            // change from reaching other views that share the same drawable.
            GradientDrawable liveStateBg = (GradientDrawable) liveState.getBackground().mutate();

            if (TextUtils.equals(liveState.getResources().getString(R.string.tm_qing_news_live_state_after), state)) {
                liveStateBg.setColor(Color.parseColor("#F65656"));
                try {
                    // The timer runs for up to 24 hours at 1-second ticks. Each tick recomputes
                    // the remaining time from startTime instead of using the tick's own
                    // millisecond argument.
                    CountDownTimer countDownTimer = new CountDownTimer(24 * 60 * 60 * 1000, 1000) {
                        @Override
                        public void onTick(long l) {
                            String downTime = UIUtils.getRemainingTime(moduleInfo.startTime, liveDownTime.getContext());
                            // Once the remaining text contains "00:00:00", the countdown view is
                            // hidden.
                            if (downTime.contains("00:00:00")) {
                                liveDownTime.setVisibility(View.GONE);
                            } else {
                                liveDownTime.setText(downTime);
                                if (liveDownTime.getVisibility() != View.VISIBLE) {
                                    liveDownTime.setVisibility(View.VISIBLE);
                                }
                            }
                        }

                        @Override
                        public void onFinish() {

                        }
                    };
                    // The timer is not started here; it is handed to UIUtils.runWhileAttached
                    // together with the countdown view.
                    UIUtils.runWhileAttached(liveDownTime, countDownTimer);

                } catch (Exception e) {
                    e.printStackTrace();
                }
            } else if (TextUtils.equals(liveState.getResources().getString(R.string.tm_qing_news_live_state_now), state)) {
                liveStateBg.setColor(ServerConfig.getThemeColor(liveState.getContext()));
            } else {

                // helpColor must be a string that Color.parseColor accepts.
                if (config != null && !TextUtils.isEmpty(config.helpColor)) {
                    liveStateBg.setColor(Color.parseColor(config.helpColor));
                } else {
                    liveStateBg.setColor(ServerConfig.getThemeColor(liveState.getContext()));
                }
            }

        } else {
            liveState.setVisibility(View.GONE);
            liveDownTime.setVisibility(View.GONE);
        }
    }

    public void enableAdTag(boolean b) {
        mEnableAdTag = b;
    }

    /**
     * Returns true when the current list is empty, the sizes differ, or some new item is missing
     * from the current list. For old [A, B] and new [B, A] it returns false, so reordering alone
     * does not count as a change.
     */
    public boolean needUpdate(List<Information> newItems) {
        List<Information> oldItems = getItems();
        return oldItems.size() <= 0 || oldItems.size() != newItems.size() || !oldItems.containsAll(newItems);
    }

    /**
     * viewUrl is used as the tag text put before the title. A rounded dark span with a white
     * foreground covers the first two characters of the combined text.
     */
    public SpannableString getAdTitle(Context context, String title, String viewUrl) {
        SpannableString spannableString;
        if (!TextUtils.isEmpty(viewUrl)) {
            spannableString = new SpannableString(viewUrl + title);
            RoundBackgroundColorSpan colorSpan = new RoundBackgroundColorSpan(context,
                    Color.parseColor("#cc000000"), Color.parseColor("#ffffff"));
            spannableString.setSpan(colorSpan, 0, 2, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        } else {
            spannableString = new SpannableString(title);
        }
        return spannableString;
    }
}
