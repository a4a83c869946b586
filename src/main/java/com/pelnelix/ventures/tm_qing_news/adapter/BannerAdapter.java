/*
 * Builds one carousel page per Information item, inflating a new view on each getItemView call.
 * Ads (isAdv == 1) are bound from the first AdvertisResp, and other items get an optionally
 * type-prefixed title. The style passed at construction picks the title background, whether images
 * are rounded and whether otherTitle replaces bannerTitleText. Items whose moduleName is "fslive"
 * also get a state badge from setLive, which can start a per-second countdown. needUpdate lets
 * callers skip rebinding when the same items arrive again.
 */
package com.pelnelix.ventures.tm_qing_news.adapter;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;
import android.os.CountDownTimer;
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
import com.ingxin.android.banner.Adapter;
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
 * 轮播图适配器
 */
public class BannerAdapter extends Adapter<Information> {

  private boolean showTitle = true; // 默认显示标题
  private int mStyle;
  /**
   * Built only for style 2 and applied only in that branch; otherwise it stays null.
   */
  private RequestOptions options;
  /**
   * Source of helpColor for the badge of lives in neither the "after" nor the "now" state. The
   * three-argument constructor leaves it null, so that badge then falls back to the theme color.
   */
  private AppConfig.Config config;
  private boolean mEnableAdTag; // 是否显示广告标签

  public BannerAdapter(Context mContext, int mStyle) {
    this.mStyle = mStyle;
    if (this.mStyle == 2) {
      options = new RequestOptions().transform(new RoundTransformation(CommonUtils.dip2px(mContext, 5.0f))); // 设置圆角
    }
    this.config = AppConfiger.getInstance().getConfig(mContext);
  }

  public BannerAdapter(Context mContext, int mStyle, boolean showTitle) {
    this.mStyle = mStyle;
    if (this.mStyle == 2) {
      options = new RequestOptions().transform(new RoundTransformation(CommonUtils.dip2px(mContext, 5.0f))); // 设置圆角
    }
    this.showTitle = showTitle;
  }

  public void enableAdTag(boolean status) {
    mEnableAdTag = status;
  }

  /**
   * Ignores order and compares items with equals. If the current list is [A, B], the argument [B,
   * A] gives false, while [A, C] or [A] gives true. An empty current list always gives true, even
   * when the argument is also empty.
   */
  public boolean needUpdate(List<Information> items) {
    List<Information> newData = getItems();
    if (newData.size() <= 0 || newData.size() != items.size() || !newData.containsAll(items)) {
      return true;
    }
    return false;
  }

  @SuppressLint("SetTextI18n")
  @NonNull
  @Override
  public View getItemView(@NonNull ViewGroup parent, @NonNull Information item, int position) {
    Track.showItem(item.informationId);
    View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.tm_qing_news_banner_item, parent, false);

    ImageView bannerImage = view.findViewById(R.id.banner_image);
    TextView bannerTitleText = view.findViewById(R.id.banner_title_text);
    TextView adTag = view.findViewById(R.id.ad_tag);
    TextView liveState = view.findViewById(R.id.live_state);
    TextView liveDownTime = view.findViewById(R.id.live_down_time);
    TextView otherTitle = view.findViewById(R.id.other_title);
    CommonUtils.setTextSpance(bannerTitleText);
    CommonUtils.setTextSpance(otherTitle);

    // The whole page is the click target. An ad with a null or empty advertisResps list only
    // records the click and does not navigate.
    view.setOnClickListener(v -> {
      AutoTrackerAgent.onViewClick(v);

      if (item.isAdv == 1) { // 广告统计和链接跳转
        if (!(item.advertisResps == null || item.advertisResps.isEmpty())) { // 非空校验
          AdvertisResp advertisResp = item.advertisResps.get(0);
          NavigateUtils.navigate2Ad(view.getContext(), advertisResp);
        }
      } else {
        NavigateUtils.navigate(view.getContext(), item);
      }
    });

    // For an ad with no AdvertisResp, imgUrl stays null and Glide is given a null model. The title
    // views then keep their layout defaults.
    String imgUrl = null;
    if (item.isAdv == 1) { // 广告
      if (!(item.advertisResps == null || item.advertisResps.isEmpty())) { // 非空校验
        imgUrl = item.advertisResps.get(0).getResource_url();
        if (showTitle) {
          SpannableString optionString = getAdTitle(bannerTitleText.getContext(), item.advertisResps.get(0).getName(), item.advertisResps.get(0).getTag());
          bannerTitleText.setText(optionString);
          // otherTitle is filled as well, so style 4, which shows only otherTitle, still has the
          // text.
          otherTitle.setText(getAdTitle(bannerTitleText.getContext(), item.advertisResps.get(0).getName(), item.advertisResps.get(0).getTag()));
          bannerTitleText.setVisibility(View.VISIBLE);
        } else {
          bannerTitleText.setVisibility(View.GONE);
        }
      }
    } else {
      if("fslive".equals(item.moduleName)) {
        setLive(item,liveState,liveDownTime);
      } else {
        liveState.setVisibility(View.GONE);
        liveDownTime.setVisibility(View.GONE);
      }

      if (showTitle) {
        NavigateUtils.Type type = NavigateUtils.getNavigateType(item);
        // Pinned items (top == 1) and items with no navigate type get the bare title. Otherwise
        // the type name is prefixed, so type "Video" with title "Rain" gives "[Video]Rain".
        if (type == null || item.top == 1) { // 置顶不展示类型标签
          bannerTitleText.setText(item.informationTitle);
          otherTitle.setText(item.informationTitle);
        } else {
          bannerTitleText.setText("[" + type.name + "]" + item.informationTitle);
          otherTitle.setText("[" + type.name + "]" + item.informationTitle);
        }
        bannerTitleText.setVisibility(View.VISIBLE);
      } else {
        bannerTitleText.setVisibility(View.GONE);
      }
      // Only the first entry of a comma-separated list is loaded: "a.jpg,b.jpg" becomes "a.jpg". A
      // single URL, an empty string or null is passed to Glide unchanged.
      if (!TextUtils.isEmpty(item.informationImg) && item.informationImg.contains(",")) {
        imgUrl = item.informationImg.split(",")[0];
      } else {
        imgUrl = item.informationImg;
      }
    }

    // Style 2 uses the rounded options and shrinks the page to 90% of its height. Style 4 makes
    // bannerTitleText INVISIBLE, which keeps its space, and shows otherTitle. Style 3 gets a
    // gradient background, and any other style a black fill at alpha 136 of 255.
    if (mStyle == 2) { // 样式二走这
      bannerTitleText.setBackgroundResource(R.drawable.tm_qing_news_banner_title_bg);
      Glide.with(bannerImage).load(imgUrl).apply(options).into(bannerImage);
      view.setScaleY(0.9f);
    } else if (mStyle == 4) {
      bannerTitleText.setVisibility(View.INVISIBLE);
      otherTitle.setVisibility(View.VISIBLE);
      Glide.with(bannerImage).load(imgUrl).into(bannerImage);
    } else {
      if (mStyle == 3) {
        bannerTitleText.setBackgroundResource(R.drawable.tm_qing_news_banner_title_angle_gradient_bg);
      } else {
        bannerTitleText.setBackgroundColor(Color.argb(136, 0, 0, 0));
      }
      Glide.with(bannerImage).load(imgUrl).into(bannerImage);
    }
    // The separate tag label appears only for ads, only after enableAdTag(true), and only when the
    // first AdvertisResp has a non-empty tag.
    if (item.isAdv == 1 && mEnableAdTag && item.advertisResps != null && !item.advertisResps.isEmpty()
            && !TextUtils.isEmpty(item.advertisResps.get(0).getTag())) {
      adTag.setText(item.advertisResps.get(0).getTag());
      adTag.setVisibility(View.VISIBLE);
    } else {
      adTag.setVisibility(View.GONE);
    }
    return view;
  }

  /**
   * The badge color is chosen by comparing the text from UIUtils.getLiveState against the "after"
   * and "now" string resources. Without moduleInfo, both live views are hidden.
   */
  private void setLive(Information item,TextView liveState,TextView liveDownTime){
    LiveModuleInfo moduleInfo = item.moduleInfo;
    if(moduleInfo != null){
      liveState.setVisibility(View.VISIBLE);
      String live_state = UIUtils.getLiveState(liveState.getContext(), moduleInfo.startTime, moduleInfo.endTime);
      liveState.setText(live_state);
      // mutate() gives this view its own drawable state, so recoloring it leaves other views built
      // from the same background unchanged. The background must be a GradientDrawable for the cast
      // to succeed.
      GradientDrawable gradientDrawable = (GradientDrawable) liveState.getBackground().mutate();

      if (TextUtils.equals(liveState.getResources().getString(R.string.tm_qing_news_live_state_after), live_state)) {
        gradientDrawable.setColor(Color.parseColor("#F65656"));
        try {
          // The timer spans 24 hours (86,400,000 ms) and ticks every 1000 ms. Each tick recomputes
          // the remaining time from moduleInfo.startTime rather than using millisUntilFinished.
          CountDownTimer timer = new CountDownTimer(1000 * 60 * 60 * 24, 1000) {
            public void onTick(long millisUntilFinished) {
              String remainingTime = UIUtils.getRemainingTime(moduleInfo.startTime, liveDownTime.getContext());
              // While the formatted time contains "00:00:00" the label stays hidden. A later tick
              // with other text shows it again.
              if (remainingTime.contains("00:00:00")) {
                liveDownTime.setVisibility(View.GONE);
              } else {
                liveDownTime.setText(remainingTime);
                if (liveDownTime.getVisibility() != View.VISIBLE) {
                  liveDownTime.setVisibility(View.VISIBLE);
                }
              }
            }

            public void onFinish() {
            }
          };
          UIUtils.runWhileAttached(liveDownTime, timer);
        } catch (Exception e) {
          e.printStackTrace();
        }
      } else if (TextUtils.equals(liveState.getResources().getString(R.string.tm_qing_news_live_state_now), live_state)) {
        gradientDrawable.setColor(ServerConfig.getThemeColor(liveState.getContext()));
      } else {
        if(config != null && !TextUtils.isEmpty(config.helpColor)){
          gradientDrawable.setColor(Color.parseColor(config.helpColor));
        } else {
          gradientDrawable.setColor(ServerConfig.getThemeColor(liveState.getContext()));
        }
      }
    } else {
      liveState.setVisibility(View.GONE);
      liveDownTime.setVisibility(View.GONE);
    }
  }


  /**
   * 获取广告标题
   */
  public SpannableString getAdTitle(Context mContext,String resourceName, String adTag){
    // The tag goes before the name, and only the tag's characters carry the rounded span. Tag "Ad"
    // with name "Sale" gives "AdSale" with the span over indices 0 to 2, end exclusive. A null or
    // empty tag returns just the name.
    if(!TextUtils.isEmpty(adTag)){
      SpannableString spannableString = new SpannableString(adTag + resourceName);
      spannableString.setSpan(new RoundBackgroundColorSpan(mContext, Color.parseColor("#cc000000"), Color.parseColor("#ffffff")),
              0, adTag.length(), SpannableString.SPAN_EXCLUSIVE_EXCLUSIVE);
      return spannableString;
    }
    return new SpannableString(resourceName);
  }
}
