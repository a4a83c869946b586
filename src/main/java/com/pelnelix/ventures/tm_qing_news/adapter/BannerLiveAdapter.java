/*
 * Builds carousel pages for Information items, adding slots for live content: a header with a
 * circular icon and plate name, a category line, and a bottom row with comment count and start
 * time. Ads take their image and tag-prefixed title from the first AdvertisResp. Items whose
 * moduleName is "fslive" get a state-label prefix from setLive, and other items get a
 * type-prefixed title. Style 2 writes titles into bannerTitleText, and every other style writes
 * them into otherTitle. The setters are read on every getItemView call, so they affect only pages
 * built after they run.
 */
package com.pelnelix.ventures.tm_qing_news.adapter;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Color;
import android.text.SpannableString;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;

import com.bumptech.glide.Glide;
import com.bumptech.glide.request.RequestOptions;
import com.ingxin.android.banner.Adapter;
import com.ixnevex.tmkit.dev.track2.AutoTrackerAgent;
import com.pelnelix.ventures.devkit.pojo.AppConfig;
import com.pelnelix.ventures.tm_qing_news.R;
import com.pelnelix.ventures.tm_qing_news.common.AppConfiger;
import com.pelnelix.ventures.tm_qing_news.common.AppInfoUtils;
import com.pelnelix.ventures.tm_qing_news.common.CommonUtils;
import com.pelnelix.ventures.tm_qing_news.common.CropCircleTransformation;
import com.pelnelix.ventures.tm_qing_news.common.NavigateUtils;
import com.pelnelix.ventures.tm_qing_news.common.RoundTransformation;
import com.pelnelix.ventures.tm_qing_news.common.Track;
import com.pelnelix.ventures.tm_qing_news.common.UIUtils;
import com.pelnelix.ventures.tm_qing_news.config.ServerConfig;
import com.pelnelix.ventures.tm_qing_news.pojo.AdvertisResp;
import com.pelnelix.ventures.tm_qing_news.pojo.Information;
import com.pelnelix.ventures.tm_qing_news.widget.RoundBackgroundColorSpan;
import com.pelnelix.ventures.tm_qing_news.widget.label.TopSpan;

import java.util.List;

/**
 * 轮播图适配器
 */
public class BannerLiveAdapter extends Adapter<Information> {

  private boolean showTitle = true; // 默认显示标题
  private int mStyle;
  /**
   * Corner rounding of 8dp, built only for styles 2 and 5, the two branches that apply it.
   */
  private RequestOptions options;
  private AppConfig.Config appConfig;
  /**
   * Only the value 1 shows the header logo and plate name; the default of 0 hides them.
   */
  private int isShowHead;
  /**
   * If empty at bind time, this field is overwritten with appConfig.siteLogo and keeps that value
   * until setIcon is called again.
   */
  private String icon;
  private String plateName;
  private boolean mEnableAdTag;

  public BannerLiveAdapter(Context mContext, int mStyle) {
    this.mStyle = mStyle;
    if (this.mStyle == 2 || this.mStyle == 5) {
      options = new RequestOptions().transform(new RoundTransformation(CommonUtils.dip2px(mContext, 8.0f))); // 设置圆角
    }
    this.appConfig = AppConfiger.getInstance().getConfig(mContext);
  }

  public void setShowTitle(boolean showTitle) {
    this.showTitle = showTitle;
  }

  public void setIsShowHead(int isShowHead) {
    this.isShowHead = isShowHead;
  }

  public void setIcon(String icon) {
    this.icon = icon;
  }

  public void setPlateName(String plateName) {
    this.plateName = plateName;
  }

  public void enableAdTag(boolean status) {
    mEnableAdTag = status;
  }

  /**
   * Ignores order and compares items with equals. It returns true when the current list is empty,
   * the sizes differ, or any given item is missing, so [A, B] against [B, A] gives false.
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
    View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.tm_qing_news_banner_live_item, parent, false);

    ImageView bannerImage = view.findViewById(R.id.banner_image);
    TextView bannerTitleText = view.findViewById(R.id.banner_title_text);
    TextView adTag = view.findViewById(R.id.ad_tag);
    ImageView typeLogo = view.findViewById(R.id.type_logo);
    TextView typeName = view.findViewById(R.id.type_name);
    TextView tvCls = view.findViewById(R.id.tv_cls);
    TextView tvComment = view.findViewById(R.id.tv_comment);
    TextView tvTimes = view.findViewById(R.id.tv_times);
    TextView tvScan = view.findViewById(R.id.tv_scan);
    LinearLayout linear_bottom = view.findViewById(R.id.linear_bottom);
    TextView otherTitle = view.findViewById(R.id.other_title);
    CommonUtils.setTextSpance(bannerTitleText);
    CommonUtils.setTextSpance(otherTitle);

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

    // For an ad with no AdvertisResp, imgUrl stays null and none of the title or bottom-row views
    // are changed in this branch.
    String imgUrl = null;
    if (item.isAdv == 1) { // 广告
      if (!(item.advertisResps == null || item.advertisResps.isEmpty())) { // 非空校验
        imgUrl = item.advertisResps.get(0).getResource_url();
        if (showTitle) {
          if(mStyle == 2) {
            bannerTitleText.setText(getAdTitle(bannerTitleText.getContext(), item.advertisResps.get(0).getName(), item.advertisResps.get(0).getTag()));
          }else {
            otherTitle.setText(getAdTitle(bannerTitleText.getContext(), item.advertisResps.get(0).getName(), item.advertisResps.get(0).getTag()));
          }
          // Ads with a title hide the bottom info row. Without a title, the row keeps its layout
          // visibility.
          linear_bottom.setVisibility(View.GONE);
        } else {
          bannerTitleText.setVisibility(View.GONE);
          otherTitle.setVisibility(View.GONE);
        }
      }
    } else {
      // Live items always get title text regardless of showTitle. The style branch below decides
      // visibility, and for styles other than 2 and 5 it leaves that decision to the layout.
      if("fslive".equals(item.moduleName)) {
          if(item.moduleInfo != null){
              // The category falls back to the app name when categoryName is empty.
              if(!TextUtils.isEmpty(item.moduleInfo.categoryName)){
                  tvCls.setText(item.moduleInfo.categoryName);
              } else {
                  String appName = AppInfoUtils.getAppName(view.getContext());
                  tvCls.setText(appName);
              }
              // A count of zero or below hides the comment label instead of showing 0.
              if(item.moduleInfo.commentCount > 0) {
                  tvComment.setText(UIUtils.getScanNumber(item.moduleInfo.commentCount,"comment"));
              } else {
                tvComment.setVisibility(View.GONE);
              }
              if(!TextUtils.isEmpty(item.moduleInfo.startTime)) {
                  tvTimes.setText(UIUtils.getLiveStartTime(item.moduleInfo.startTime));
              } else {
                tvTimes.setVisibility(View.GONE);
              }
              // 下方标签都没有内容的时候，隐藏
              if(tvComment.getVisibility() != View.VISIBLE && tvTimes.getVisibility() != View.VISIBLE && tvScan.getVisibility() != View.VISIBLE){
                // tvScan is never changed in this method, so its layout visibility decides whether
                // the row can hide. The row hides only when comment, time and scan are all not
                // visible.
                linear_bottom.setVisibility(View.GONE);
              }
          } else {
            // Without moduleInfo, the row is hidden and only the app name is set as the category.
            linear_bottom.setVisibility(View.GONE);
              String appName = AppInfoUtils.getAppName(view.getContext());
              tvCls.setText(appName);
          }
          // The state prefix needs moduleInfo.status. Without moduleInfo, the plain title is
          // shown.
          if(item.moduleInfo != null) {
            if (mStyle == 2){
              setLive(item.moduleInfo.status,bannerTitleText,item.informationTitle);
            } else {
              setLive(item.moduleInfo.status,otherTitle,item.informationTitle);
            }
          } else {
            if (mStyle == 2){
              bannerTitleText.setText(item.informationTitle);
            } else {
              otherTitle.setText(item.informationTitle);
            }
          }
      } else {
        linear_bottom.setVisibility(View.GONE);
        if (showTitle) {
          String prefixName;
          NavigateUtils.Type type = NavigateUtils.getNavigateType(item);
          // top is not checked here, so pinned items also get a prefix such as "[Video]Rain".
          if (type == null ) {
            prefixName = item.informationTitle;
          } else {
            prefixName = "[" + type.name + "]" + item.informationTitle;
          }
          if (mStyle == 2) {
            bannerTitleText.setText(prefixName);
          }else {
            otherTitle.setText(prefixName);
          }
        } else {
          bannerTitleText.setVisibility(View.GONE);
          otherTitle.setVisibility(View.GONE);
        }
      }
      // The first of a comma-separated list is used: "a.jpg,b.jpg" becomes "a.jpg". Otherwise the
      // value is passed to Glide unchanged, including null.
      if (!TextUtils.isEmpty(item.informationImg) && item.informationImg.contains(",")) {
        imgUrl = item.informationImg.split(",")[0];
      } else {
        imgUrl = item.informationImg;
      }
    }

    if (mStyle == 2) { // 样式二走这
      // In style 2 the title lives in bannerTitleText, otherTitle is hidden, and the page is
      // scaled to 90% height.
      if (!showTitle) {
        typeLogo.setVisibility(View.GONE);
        typeName.setVisibility(View.GONE);
        bannerTitleText.setVisibility(View.GONE);
        otherTitle.setVisibility(View.GONE);
      } else {
        bannerTitleText.setVisibility(View.VISIBLE);
        otherTitle.setVisibility(View.GONE);

        // If no icon was set, the site logo is used. The fallback is stored in the field, so later
        // pages reuse it.
        if (TextUtils.isEmpty(icon)) {
          icon = appConfig.siteLogo;
        }
        if (isShowHead==1){
          // The icon is cropped to a circle for the header.
          Glide.with(view.getContext()).load(icon).apply(new RequestOptions().transform(new CropCircleTransformation())).into(typeLogo);
          typeName.setText(plateName);
          typeLogo.setVisibility(View.VISIBLE);
          typeName.setVisibility(View.VISIBLE);
        } else {
          typeLogo.setVisibility(View.GONE);
          typeName.setVisibility(View.GONE);
        }
      }
      Glide.with(bannerImage).load(imgUrl).apply(options).into(bannerImage);
      view.setScaleY(0.9f);
    }  else if (mStyle == 5) {
      // Style 5 mirrors style 2 but shows the title in otherTitle and keeps full page height.
      if (!showTitle) {
        bannerTitleText.setVisibility(View.GONE);
        otherTitle.setVisibility(View.GONE);
        typeLogo.setVisibility(View.GONE);
        typeName.setVisibility(View.GONE);
      } else {
        bannerTitleText.setVisibility(View.GONE);
        otherTitle.setVisibility(View.VISIBLE);

        if (TextUtils.isEmpty(icon)) {
          icon = appConfig.siteLogo;
        }
        if (isShowHead==1){
          Glide.with(view.getContext()).load(icon).apply(new RequestOptions().transform(new CropCircleTransformation())).into(typeLogo);
          typeName.setText(plateName);
          typeLogo.setVisibility(View.VISIBLE);
          typeName.setVisibility(View.VISIBLE);
        } else {
          typeLogo.setVisibility(View.GONE);
          typeName.setVisibility(View.GONE);
        }
      }
      Glide.with(bannerImage).load(imgUrl).apply(options).into(bannerImage);
    } else {
      // Other styles drop the header and use the unrounded image. The alpha-136 black background
      // goes on bannerTitleText, whose visibility is left to the layout.
      typeLogo.setVisibility(View.GONE);
      typeName.setVisibility(View.GONE);
      bannerTitleText.setBackgroundColor(Color.argb(136, 0, 0, 0));
      Glide.with(bannerImage).load(imgUrl).into(bannerImage);
    }

    // The tag label shows only for ads, after enableAdTag(true), when the first AdvertisResp has a
    // non-empty tag.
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
   * A state label is prepended to the title, and only the label gets a TopSpan with white text.
   * Status 1 uses the "after" string in a fixed red, status 2 uses "·" plus the "now" string in
   * the theme color, and any other value uses the "before" string in helpColor. If the "now"
   * string were "Live", the label "·Live" would span indices 0 to 5.
   */
  private void setLive(int state,TextView textView,String title){
    if(state == 1){
      String ss = textView.getResources().getString(R.string.tm_qing_news_live_state_after);
      String s = ss + title;
      SpannableString spannableString = new SpannableString(s);
      int color = Color.parseColor("#F65656");
      spannableString.setSpan(new TopSpan(textView.getContext(),color,Color.WHITE), 0, ss.length(), SpannableString.SPAN_EXCLUSIVE_EXCLUSIVE);
      textView.setText(spannableString);
    }else if (state == 2){
      String ss = "·" + textView.getResources().getString(R.string.tm_qing_news_live_state_now);
      String s = ss + title ;
      SpannableString spannableString = new SpannableString(s);
      int color = ServerConfig.getThemeColor(textView.getContext());
      spannableString.setSpan(new TopSpan(textView.getContext(),color, Color.WHITE), 0, ss.length(), SpannableString.SPAN_EXCLUSIVE_EXCLUSIVE);
      textView.setText(spannableString);
    }else {
      String ss = textView.getResources().getString(R.string.tm_qing_news_live_state_before);
      String s = ss + title;
      SpannableString spannableString = new SpannableString(s);
      Context context = textView.getContext();
      int color ;
      try{
        // helpColor is read from AppConfiger on each call. Any exception while reading or parsing
        // it, such as a null config or a null or malformed color, falls back to the theme color.
        color = Color.parseColor(AppConfiger.getInstance().getConfig(context).helpColor);
      }catch (Exception e){
        color = ServerConfig.getThemeColor(textView.getContext());
      }
      spannableString.setSpan(new TopSpan(textView.getContext(),color, Color.WHITE), 0, ss.length(), SpannableString.SPAN_EXCLUSIVE_EXCLUSIVE);
      textView.setText(spannableString);
    }
  }



  /**
   * 获取广告标题
   */
  public SpannableString getAdTitle(Context mContext,String resourceName, String adTag){
    // The tag precedes the name, and only the tag's characters carry the rounded span. Tag "Ad"
    // with name "Sale" gives "AdSale" with the span over indices 0 to 2. A null or empty tag
    // returns just the name.
    if(!TextUtils.isEmpty(adTag)){
      SpannableString spannableString = new SpannableString(adTag + resourceName);
      spannableString.setSpan(new RoundBackgroundColorSpan(mContext, Color.parseColor("#cc000000"), Color.parseColor("#ffffff")),
              0, adTag.length(), SpannableString.SPAN_EXCLUSIVE_EXCLUSIVE);
      return spannableString;
    }
    return new SpannableString(resourceName);
  }
}
