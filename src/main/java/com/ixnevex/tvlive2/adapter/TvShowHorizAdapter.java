/*
 * Shows a horizontal row of either TV stations or radio stations, one list at a time. addTvList or
 * addRadioList refills a list and sets mType, which then decides which list getItemCount sizes and
 * onBindViewHolder reads. Each item uses one of two looks from the same layout: a wide box with
 * logo and name when type is "tv3" or "radio3", otherwise a circle-cropped logo. The checked item
 * gets a theme-colored stroke, and each click goes to the tracker and then to TvRadioItemClick
 * with the bound position.
 */
package com.ixnevex.tvlive2.adapter;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.GradientDrawable;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.request.RequestOptions;
import com.ixnevex.tmkit.dev.track2.AutoTrackerAgent;
import com.ixnevex.tvlive2.ServerConfig;
import com.ixnevex.tvlive2.UITools;
import com.ixnevex.tvlive2.data.RadioTvData;
import com.ixnevex.tvlive2.data.TvShowData;
import com.xw.tvlive2.R;

import java.util.ArrayList;
import java.util.List;

/**
 * description : 滑动RecyclerView适配器
 */

public class TvShowHorizAdapter extends RecyclerView.Adapter<TvShowHorizAdapter.HorizViewHolder> {
    /**
     * Static, so all adapter instances share one circle-crop option object, built by the first
     * constructor call.
     */
    private static RequestOptions circleOptions;
    private Context context;
    /**
     * Compared with "tv3" and "radio3" in onBindViewHolder to pick the wide box look over the
     * circle look.
     */
    private String type;
    private int width;
    private int themeColor;

    // 0-普通类型 1-电视台 2- 广播
    private int mType = 0;
    /**
     * Both lists belong to the adapter and are refilled in place by the add methods, so the
     * caller's list objects are not kept.
     */
    private List<TvShowData.ListBean> tvList = new ArrayList<>(); // 电视台
    private List<RadioTvData.ListBean> radioList = new ArrayList<>(); // 广播
    private TvRadioItemClick itemClick;

    public void setItemClick(TvRadioItemClick itemClick) {
        this.itemClick = itemClick;
    }

    public TvShowHorizAdapter(Context context, String type) {
        this.context = context;
        this.type = type;
        themeColor = ServerConfig.getThemeColor(context);
        if (null == circleOptions) {
            circleOptions = new RequestOptions().circleCrop(); // 圆形
        }

        // Each wide box gets a 3.5th of the window width, so about three and a half fit across; a
        // window width of 1080 gives 308.57, cast down to 308.
        width = (int) (UITools.getWindowWidth(context) / 3.5);
    }

    @NonNull
    @Override
    public HorizViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        return new HorizViewHolder(LayoutInflater.from(parent.getContext()).inflate(R.layout.tvlive2_show_horizintal, parent, false));
    }

    @Override
    public void onBindViewHolder(@NonNull HorizViewHolder holder, int position) {

        // With mType 1 the position indexes tvList, with 2 radioList; any other value binds no
        // content but still sets the click listener.
        if (mType == 1) { // 是否为电视
            String tv_logo = tvList.get(position).getTv_logo();

            if (TextUtils.equals("tv3", type)) {
                Glide.with(context).load(tv_logo).into(holder.statinLogo);
                holder.stationName.setText(tvList.get(position).getTv_name());
                // Both containers get their visibility set on every bind because a recycled holder
                // may still show the other look.
                holder.linearStyle2.setVisibility(View.VISIBLE);
                holder.frame_show.setVisibility(View.GONE);
                showStation2Bg(holder.linearStyle2, holder.stationName, tvList.get(position).isChecked());
            } else {
                Glide.with(context).load(tv_logo).apply(circleOptions).into(holder.show_logo);
                // The circle background is also reset for unchecked items, so a recycled holder
                // drops an old selection stroke.
                showCircleBg(holder.frame_show, tvList.get(position).isChecked());

                holder.linearStyle2.setVisibility(View.GONE);
                holder.frame_show.setVisibility(View.VISIBLE);
            }

        } else if (mType == 2) {
            String radio_logo = radioList.get(position).getRadio_logo();

            if (TextUtils.equals("radio3", type)) {
                Glide.with(context).load(radio_logo).into(holder.statinLogo);
                holder.stationName.setText(radioList.get(position).getRadio_name());
                holder.linearStyle2.setVisibility(View.VISIBLE);
                holder.frame_show.setVisibility(View.GONE);
                showStation2Bg(holder.linearStyle2, holder.stationName, radioList.get(position).isChecked());
            } else {
                Glide.with(context).load(radio_logo).apply(circleOptions).into(holder.show_logo);
                showCircleBg(holder.frame_show, radioList.get(position).isChecked());

                holder.linearStyle2.setVisibility(View.GONE);
                holder.frame_show.setVisibility(View.VISIBLE);
            }
        }

        // A new listener replaces the old one on each bind and captures this bind's position; the
        // tracker call runs even when no callback is set.
        holder.itemView.setOnClickListener(view -> {
            //插码
            AutoTrackerAgent.onViewClick(view);

            if (itemClick != null) {
                itemClick.onItemClick(position);
            }
        });
    }

    // 设置展示页面的z背景
    private void showStation2Bg(LinearLayout linearLayout, TextView tvName, boolean isSelect) {
        // 是否选中
        if (isSelect) {
            // mutate gives this view its own drawable state, so changing the stroke does not also
            // restyle other views loaded from the same background resource; the cast expects that
            // background to be a GradientDrawable.
            @SuppressLint("RestrictedApi")
            Drawable background = linearLayout.getBackground().mutate();
            GradientDrawable gradientDrawable = (GradientDrawable) background;
            gradientDrawable.setStroke(UITools.dip2px(context, 1), themeColor);

            linearLayout.setBackground(gradientDrawable);

            tvName.setTextColor(themeColor);

        } else {
            // 未选中
            linearLayout.setBackground(context.getResources().getDrawable(R.drawable.tv_live2_station_style2_bg));
            // Unchecked items get grey text, and the default background set just above replaces
            // any stroked drawable left from an earlier checked bind.
            tvName.setTextColor(Color.parseColor("#B9B5B5"));
        }

        // The width is applied on both branches, so every wide box gets the same size.
        ViewGroup.LayoutParams layoutParams = linearLayout.getLayoutParams();
        layoutParams.width = width;
        linearLayout.setLayoutParams(layoutParams);
    }

    // 设置展示页面的z背景
    private void showCircleBg(FrameLayout linearLayout, boolean isSelect) {
        // 是否选中
        if (isSelect) {
            @SuppressLint("RestrictedApi")
            Drawable background = linearLayout.getBackground().mutate();
            GradientDrawable gradientDrawable = (GradientDrawable) background;
            // Checked circle: oval shape, white fill and a 2 dp theme-colored stroke.
            gradientDrawable.setShape(GradientDrawable.OVAL); // 设置为圆形
            gradientDrawable.setColor(Color.WHITE);
            gradientDrawable.setStroke(UITools.dip2px(context, 2), themeColor);

            linearLayout.setBackground(gradientDrawable);
        } else {
            // 未选中
            linearLayout.setBackground(context.getResources().getDrawable(R.drawable.tv_radio_circle_bg));
        }
    }

    @Override
    public int getItemCount() {
        return mType == 1 ? tvList.size() : radioList.size();
    }

    /**
     * Holds the views of both item looks; onBindViewHolder shows one container and hides the
     * other.
     */
    class HorizViewHolder extends RecyclerView.ViewHolder {
        private ImageView show_logo; // 圆形台标
        private FrameLayout frame_show;
        private LinearLayout linearStyle2; // 横版
        // 横版
        private ImageView statinLogo; // 台标
        private TextView stationName; // 台名集

        public HorizViewHolder(View itemView) {
            super(itemView);
            show_logo = (ImageView) itemView.findViewById(R.id.show_logo);
            frame_show = (FrameLayout) itemView.findViewById(R.id.frame_show);
            linearStyle2 = (LinearLayout) itemView.findViewById(R.id.linear_style2);
            statinLogo = (ImageView) itemView.findViewById(R.id.station_logo);
            stationName = (TextView) itemView.findViewById(R.id.station_name);
        }
    }

    // 更新电视台列表
    public void addTvList(List<TvShowData.ListBean> tmpTvList, int typeMode) {
        tvList.clear();
        tvList.addAll(tmpTvList);
        // typeMode is stored as given; it alone, not which add method was called, picks the list
        // that the next bind reads.
        this.mType = typeMode;
        // Rebinds every item, since the whole list may differ.
        notifyDataSetChanged();
    }

    // 更新广播列表
    public void addRadioList(List<RadioTvData.ListBean> tmpRadioList, int typeMode) {
        radioList.clear();
        radioList.addAll(tmpRadioList);
        this.mType = typeMode;
        notifyDataSetChanged();
    }

    /**
     * Receives the position captured when the clicked item was last bound.
     */
    public interface TvRadioItemClick {
        void onItemClick(int position);
    }
}
