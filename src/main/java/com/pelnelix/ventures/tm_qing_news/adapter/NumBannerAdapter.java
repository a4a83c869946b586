/*
 * Builds the pages of a banner from Information items. Each page shows an image, an optional
 * title, an optional ad tag and, for live entries, a live-state badge with a countdown. Ads (isAdv
 * == 1) take their image, title and click target from the first AdvertisResp; other items use
 * their own title and the first of their comma-separated images. The AppConfig loaded at
 * construction supplies the helper colour for the live badge. showTitle and mEnableAdTag are flags
 * that apply to pages built after they are set, and needUpdate lets the caller skip reloading when
 * the new list matches the current items.
 */
package com.pelnelix.ventures.tm_qing_news.adapter;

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
import com.ingxin.android.banner.Adapter;
import com.ixnevex.tmkit.dev.track2.AutoTrackerAgent;
import com.pelnelix.ventures.devkit.pojo.AppConfig;
import com.pelnelix.ventures.tm_qing_news.R;
import com.pelnelix.ventures.tm_qing_news.common.AppConfiger;
import com.pelnelix.ventures.tm_qing_news.common.CommonUtils;
import com.pelnelix.ventures.tm_qing_news.common.NavigateUtils;
import com.pelnelix.ventures.tm_qing_news.common.Track;
import com.pelnelix.ventures.tm_qing_news.common.UIUtils;
import com.pelnelix.ventures.tm_qing_news.config.ServerConfig;
import com.pelnelix.ventures.tm_qing_news.pojo.AdvertisResp;
import com.pelnelix.ventures.tm_qing_news.pojo.Information;
import com.pelnelix.ventures.tm_qing_news.pojo.LiveModuleInfo;
import com.pelnelix.ventures.tm_qing_news.widget.RoundBackgroundColorSpan;

import java.util.List;

public class NumBannerAdapter extends Adapter<Information> {
    private boolean mEnableAdTag;
    private boolean showTitle = true;
    /**
     * Read once in the constructor and may be null; setLive checks for that before using
     * helpColor.
     */
    private AppConfig.Config config;

    public NumBannerAdapter(Context mContext) {
        config = AppConfiger.getInstance().getConfig(mContext);
    }

    public void setShowTitle(boolean showTitle) {
        this.showTitle = showTitle;
    }

    public void setmEnableAdTag(boolean enableAdTag) {
        mEnableAdTag = enableAdTag;
    }

    //判断两组数据是否相同
    public boolean needUpdate(List<Information> list) {
        List<Information> items = getItems();

        // Returns false only when the banner already has items and the new list has the same size
        // and is contained in them, ignoring order. For example, current [A, B] and new [B, A]
        // gives false, while an empty banner always reports that an update is needed.
        if (items.size() > 0 && items.size() == list.size() && items.containsAll(list)) {
            return false;
        }
        return true;
    }

    @NonNull
    @Override
    public View getItemView(@NonNull ViewGroup parent, @NonNull final Information information, int position) {
        // A show event is recorded every time a page view is built for the item.
        Track.showItem(information.informationId);
        View inflate = LayoutInflater.from(parent.getContext()).inflate(R.layout.tm_qing_news_num_banner_item_layout, parent, false);
        ImageView bannerImage = inflate.findViewById(R.id.banner_image);
        TextView bannerTitle = inflate.findViewById(R.id.banner_title_text);
        TextView adTag = inflate.findViewById(R.id.ad_tag);
        TextView live_state = inflate.findViewById(R.id.live_state);
        TextView live_down_time = inflate.findViewById(R.id.live_down_time);
        CommonUtils.setTextSpance(bannerTitle);

        // An ad with no AdvertisResp entries has nothing to open, so the tap is only tracked.
        inflate.setOnClickListener(v->{
            AutoTrackerAgent.onViewClick(v);
            if (information.isAdv == 1) {
                if (information.advertisResps != null && !information.advertisResps.isEmpty()) {
                    AdvertisResp o = information.advertisResps.get(0);
                    NavigateUtils.navigate2Ad(inflate.getContext(), o);
                }
            } else {
                NavigateUtils.navigate(inflate.getContext(), information);
            }
        });


        String imgPath = null;
        // For ads, the live badge and countdown are not touched and keep their inflated state. If
        // the ad has no AdvertisResp, imgPath stays null and the title is left as inflated.
        if (information.isAdv == 1) {  //广告数据
            if (information.advertisResps != null && !information.advertisResps.isEmpty()) {
                imgPath = information.advertisResps.get(0).getResource_url();
                if (showTitle) {
                    bannerTitle.setText(getAdTitle(bannerTitle.getContext(),
                            information.advertisResps.get(0).getName(),
                            information.advertisResps.get(0).getTag()));
                    bannerTitle.setVisibility(View.VISIBLE);
                } else {
                    bannerTitle.setVisibility(View.GONE);
                }
            }
        } else {
            if ("fslive".equals(information.moduleName)) {
                setLive(information, live_state, live_down_time);
            } else{
                live_state.setVisibility(View.GONE);
                live_down_time.setVisibility(View.GONE);
            }
            if (showTitle) {
                NavigateUtils.Type navigateType = NavigateUtils.getNavigateType(information);
                // Items with top == 1 and items with no navigation type show the bare title.
                // Others get the type name in brackets, so a type named Video with the title X
                // shows "[Video]X".
                if (navigateType != null && information.top != 1) {
                    bannerTitle.setText("[" + navigateType.name + "]" + information.informationTitle);
                } else {
                    bannerTitle.setText(information.informationTitle);
                }
                bannerTitle.setVisibility(View.VISIBLE);
            } else {
                bannerTitle.setVisibility(View.GONE);
            }
            // Only the first image is shown: "a.jpg,b.jpg" loads a.jpg, and a value with no comma,
            // or an empty or null value, is passed through as is.
            if (!TextUtils.isEmpty(information.informationImg) && information.informationImg.contains(",")) {
                String[] split = information.informationImg.split(",");
                imgPath = split[0];
            } else {
                imgPath = information.informationImg;
            }
        }

        Glide.with(bannerImage).load(imgPath).into(bannerImage);
        // The corner tag needs all three conditions: an ad item, tags enabled by the caller, and a
        // non-empty tag on the first AdvertisResp; otherwise it is hidden.
        if (information.isAdv == 1 && mEnableAdTag && information.advertisResps != null
                && !information.advertisResps.isEmpty()
                && !TextUtils.isEmpty(information.advertisResps.get(0).getTag())) {
            adTag.setText(information.advertisResps.get(0).getTag());
            adTag.setVisibility(View.VISIBLE);
        } else {
            adTag.setVisibility(View.GONE);
        }
        return inflate;
    }

    private void setLive(Information information, TextView live_state, TextView live_down_time) {
        final LiveModuleInfo liveModuleInfo = information.moduleInfo;
        if (liveModuleInfo != null) {
            live_state.setVisibility(View.VISIBLE);
            String liveState = UIUtils.getLiveState(live_state.getContext(), liveModuleInfo.startTime, liveModuleInfo.endTime);
            live_state.setText(liveState);
            // mutate() keeps the badge colour change from reaching other views that share the
            // background drawable.
            GradientDrawable backGroup = (GradientDrawable) live_state.getBackground().mutate();
            // The state is recognised by comparing the text from UIUtils.getLiveState with the
            // localized string resources, so both must use the same wording.
            if (TextUtils.equals(live_state.getResources().getString(R.string.tm_qing_news_live_state_after), liveState)) {
                backGroup.setColor(Color.parseColor("#F65656"));
                try {
                    // Ticks once a second for at most 24 hours (86400000 ms). Each tick recomputes
                    // the remaining time from startTime, hides the countdown once the text
                    // contains 00:00:00 and otherwise shows it; onFinish does nothing.
                    final CountDownTimer timer = new CountDownTimer(86400000L, 1000) {
                        @Override
                        public void onTick(long millisUntilFinished) {
                            String time = UIUtils.getRemainingTime(liveModuleInfo.startTime, live_down_time.getContext());

                            if (time.contains("00:00:00")) {
                                live_down_time.setVisibility(View.GONE);
                            } else {
                                live_down_time.setText(time);
                                if (live_down_time.getVisibility() != View.VISIBLE) {
                                    live_down_time.setVisibility(View.VISIBLE);
                                }
                            }
                        }

                        @Override
                        public void onFinish() {

                        }
                    };
                    // The timer is handed to UIUtils.runWhileAttached together with the countdown
                    // view rather than being started here.
                    UIUtils.runWhileAttached(live_down_time, timer);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            } else if (TextUtils.equals(live_state.getResources().getString(R.string.tm_qing_news_live_state_now), liveState)) {
                backGroup.setColor(ServerConfig.getThemeColor(live_state.getContext()));
            } else {
                // Any other state uses the configured helpColor when it is present, falling back
                // to the theme colour.
                if(config !=null && !TextUtils.isEmpty(config.helpColor)){
                    backGroup.setColor(Color.parseColor(this.config.helpColor));
                }else{
                    backGroup.setColor(ServerConfig.getThemeColor(live_state.getContext()));
                }

            }
        } else {
            live_state.setVisibility(View.GONE);
            live_down_time.setVisibility(View.GONE);
        }
    }


    /**
     * 广告角标
     */
    public SpannableString getAdTitle(Context mContext, String title, String tag) {
        if (!TextUtils.isEmpty(tag)) {

            // The tag is prepended to the title, and only the tag's characters get the rounded
            // background span. With tag "AD" and title "Sale", the text is "ADSale" and the span
            // covers indices 0 to 2. Without a tag, the title is returned plain.
            final SpannableString spannableString = new SpannableString(tag + title);
            // 设置背景颜色
            RoundBackgroundColorSpan backgroundColorSpan = new RoundBackgroundColorSpan(mContext,
                    Color.parseColor("#cc000000"), Color.parseColor("#ffffff"));
            spannableString.setSpan(backgroundColorSpan, 0, tag.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
            return spannableString;
        }
        return new SpannableString(title);
    }

}
