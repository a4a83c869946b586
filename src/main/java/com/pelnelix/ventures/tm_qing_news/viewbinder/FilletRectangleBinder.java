/*
 * Binds an Information entry to a card with a cover image rounded at the top, a circular source
 * logo, a source or app name and the title. Entries that carry moduleInfo also get a coloured
 * status badge. Each holder builds its two Glide RequestOptions and reads the app config once in
 * its constructor, and onBindViewHolder reuses them for every item the holder later shows. Tapping
 * the card navigates to the entry stored on the holder at bind time.
 */
package com.pelnelix.ventures.tm_qing_news.viewbinder;

import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.request.RequestOptions;
import com.ixnevex.tmkit.dev.track2.AutoTrackerAgent;
import com.pelnelix.ventures.devkit.pojo.AppConfig;
import com.pelnelix.ventures.tm_qing_news.R;
import com.pelnelix.ventures.tm_qing_news.common.AppConfiger;
import com.pelnelix.ventures.tm_qing_news.common.AppInfoUtils;
import com.pelnelix.ventures.tm_qing_news.common.CommonUtils;
import com.pelnelix.ventures.tm_qing_news.common.CropCircleTransformation;
import com.pelnelix.ventures.tm_qing_news.common.NavigateUtils;
import com.pelnelix.ventures.tm_qing_news.common.RoundedCornersTransform;
import com.pelnelix.ventures.tm_qing_news.config.ServerConfig;
import com.pelnelix.ventures.tm_qing_news.pojo.Information;
import com.pelnelix.ventures.tm_qing_news.pojo.LiveModuleInfo;

import me.drakeet.multitype.ItemViewBinder;

/**
 * 说明：圆角/矩形
 */
public class FilletRectangleBinder extends ItemViewBinder<Information, FilletRectangleBinder.RectangleViewHolder> {
    @NonNull
    @Override
    protected RectangleViewHolder onCreateViewHolder(@NonNull LayoutInflater layoutInflater, @NonNull ViewGroup viewGroup) {
        View root = layoutInflater.inflate(R.layout.item_tm_qing_news_fillet_rectangle, viewGroup, false);
        return new RectangleViewHolder(root);
    }

    @Override
    protected void onBindViewHolder(@NonNull RectangleViewHolder holder, @NonNull Information information) {
        // Stored so the click listener set in the constructor navigates to the entry currently
        // shown, not the one bound first.
        holder.information = information;
        Glide.with(holder.itemView.getContext())
                .asBitmap()
                .load(information.informationImg)
                .apply(holder.options2)
                .into(holder.imageLiveCover);
        holder.tvLiveTitle.setText(information.informationTitle);

        // Logo sources are tried in order: the entry's own sourceLogo, then the config's siteLogo,
        // then the bitmap AppInfoUtils returns for this app. Each one is circle-cropped through
        // options1.
        if (information.moduleInfo != null && !TextUtils.isEmpty(information.moduleInfo.sourceLogo)) {
            Glide.with(holder.itemView.getContext()).load(information.moduleInfo.sourceLogo).apply(holder.options1).into(holder.imageLogoSite);
        }else if (holder.config != null && !TextUtils.isEmpty(holder.config.siteLogo)) {
            Glide.with(holder.itemView.getContext()).load(holder.config.siteLogo).apply(holder.options1).into(holder.imageLogoSite);
        }else {
            Glide.with(holder.itemView.getContext()).load(AppInfoUtils.getBitmap(holder.itemView.getContext())).apply(holder.options1).into(holder.imageLogoSite);
        }

        LiveModuleInfo moduleInfo = information.moduleInfo;
        if (moduleInfo != null) {
            // An empty source falls back to the app name, the same text shown when there is no
            // moduleInfo at all.
            if (!TextUtils.isEmpty(moduleInfo.source)){
                holder.appName.setText(moduleInfo.source);
            }else {
                holder.appName.setText(AppInfoUtils.getAppName(holder.itemView.getContext()));
            }
            // Set to VISIBLE on every bind that has moduleInfo, because a recycled holder may have
            // been hidden by the no-moduleInfo branch.
            holder.tvLiveState.setVisibility(View.VISIBLE);
            // The badge background must be a GradientDrawable or the cast fails. mutate keeps the
            // colour change local to this view instead of every view sharing that drawable state.
            GradientDrawable background = (GradientDrawable) holder.tvLiveState.getBackground().mutate();
            // Status 1 shows the after text on #F65656, and 2 shows the now text with a leading
            // dot on the theme colour. Any other value, including 0, shows the before text on
            // helpColor, or on the theme colour when helpColor is empty.
            if (moduleInfo.status == 1) {
                holder.tvLiveState.setText(holder.itemView.getResources().getString(R.string.tm_qing_news_live_state_after));
                background.setColor(Color.parseColor("#F65656"));
            } else if (moduleInfo.status == 2) {
                holder.tvLiveState.setText("·" + holder.itemView.getResources().getString(R.string.tm_qing_news_live_state_now));
                background.setColor(ServerConfig.getThemeColor(holder.itemView.getContext()));
            } else {
                holder.tvLiveState.setText(holder.itemView.getResources().getString(R.string.tm_qing_news_live_state_before));
                // helpColor goes to Color.parseColor, so a non-empty value must be in a form that
                // method accepts.
                if (holder.config != null && !TextUtils.isEmpty(holder.config.helpColor)) {
                    background.setColor(Color.parseColor(holder.config.helpColor));
                } else {
                    background.setColor(ServerConfig.getThemeColor(holder.itemView.getContext()));
                }
            }
        }else {
            holder.tvLiveState.setVisibility(View.GONE);
            holder.appName.setText(AppInfoUtils.getAppName(holder.itemView.getContext()));
        }
    }

    class RectangleViewHolder extends RecyclerView.ViewHolder {

        private ImageView imageLiveCover;
        private ImageView imageLogoSite;
        private TextView tvOnlineNum, tvLiveState, tvLiveTitle;
        private TextView appName;
        private Information information;
        /**
         * Fetched once when the holder is created and reused for every bind; it may be null, which
         * the bind code checks before reading siteLogo or helpColor.
         */
        private AppConfig.Config config;
        private RequestOptions options1;
        private RequestOptions options2;

        public RectangleViewHolder(View itemView) {
            super(itemView);
            imageLiveCover = itemView.findViewById(R.id.image_live_cover);
            tvOnlineNum = itemView.findViewById(R.id.tv_online_num);
            tvLiveState = itemView.findViewById(R.id.tv_live_state);
            tvLiveTitle = itemView.findViewById(R.id.tv_live_title);
            imageLogoSite = itemView.findViewById(R.id.image_logo_site);
            appName = itemView.findViewById(R.id.app_name);
            config = AppConfiger.getInstance().getConfig(itemView.getContext());

            // options1 circle-crops logos. options2 rounds only the top corners of the cover, with
            // the radius CommonUtils.dip2px gives for 8.
            options1 = new RequestOptions().transform(new CropCircleTransformation());
            RoundedCornersTransform transformation = new RoundedCornersTransform(itemView.getContext(),
                    CommonUtils.dip2px(itemView.getContext(), 8), RoundedCornersTransform.CornerType.TOP);
            options2 = new RequestOptions().transform(transformation);

            itemView.setOnClickListener(v -> {
                AutoTrackerAgent.onViewClick(v);
                NavigateUtils.navigate(v.getContext(), information);
            });
        }
    }
}
