/*
 * Renders an image banner entry whose width and aspect come from the item's informationExtend
 * data. onCreateViewHolder inflates the layout and builds a ViewHolder whose single click listener
 * navigates to the item last stored by onBindViewHolder. Binding sizes the RatioImageView, loads
 * the image and toggles the live badge and topic label based on moduleName.
 */
package com.pelnelix.ventures.tm_qing_news.viewbinder;

import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;

import com.ixnevex.tmkit.dev.track2.AutoTrackerAgent;
import com.pelnelix.ventures.GlideApp;
import com.pelnelix.ventures.tm_qing_news.R;
import com.pelnelix.ventures.tm_qing_news.adapter.BaseViewHolder;
import com.pelnelix.ventures.tm_qing_news.common.NavigateUtils;
import com.pelnelix.ventures.tm_qing_news.common.Track;
import com.pelnelix.ventures.tm_qing_news.common.UIUtils;
import com.pelnelix.ventures.tm_qing_news.pojo.Information;
import com.pelnelix.ventures.tm_qing_news.widget.RatioImageView;

import me.drakeet.multitype.ItemViewBinder;

public class NewsRectBannerBinder extends ItemViewBinder<Information, NewsRectBannerBinder.ViewHolder> {

    @NonNull
    @Override
    protected ViewHolder onCreateViewHolder(@NonNull LayoutInflater inflater, @NonNull ViewGroup parent) {
        View view = inflater.inflate(R.layout.tm_qing_news_news_rect_banner_layout, parent, false);
        return new ViewHolder(view);
    }

    @Override
    protected void onBindViewHolder(@NonNull ViewHolder viewHolder, @NonNull Information information) {
        // Stored so the click listener, created once per holder, navigates to this entry.
        viewHolder.item = information;
        Track.showItem(information.informationId);

        if (information.informationExtend != null) {
            ViewGroup.LayoutParams layoutParams = viewHolder.imv.getLayoutParams();
            // The margin in dp grows with the column count: 0 for one column, 30 for two or three,
            // 40 for four or more. The width is the window width minus that margin in px, divided
            // by row. For example, a 1080 px window, dip2px giving 90 for 30, and row 2 give 495.
            // row must be non-zero because it is the divisor.
            int margin = information.informationExtend.row == 1 ? 0 : information.informationExtend.row < 4 ? 30 : 40;
            layoutParams.width = (UIUtils.getWindowWidth(viewHolder.itemView.getContext()) - UIUtils.dip2px(viewHolder.itemView.getContext(), margin)) / information.informationExtend.row;
            viewHolder.imv.setLayoutParams(layoutParams);
            // This works out to 1 / widthHeight: for 0.5, 10000 / 50 = 200, and 200 / 100 = 2.0.
            // Zero or negative values fall back to 2.0.
            float ratio = information.informationExtend.widthHeight <= 0.0F ? 2.0F : 10000.0F / (information.informationExtend.widthHeight * 100.0F) / 100.0F;
            viewHolder.imv.setRatio(ratio);
        }
        // The first comma-separated piece of thumbnail is used only when informationImg is
        // non-empty and contains a comma; otherwise the whole thumbnail string is loaded.
        String url = TextUtils.isEmpty(information.informationImg) || !information.informationImg.contains(",") ? information.thumbnail : information.thumbnail.split(",")[0];
        GlideApp.with(viewHolder.imv).load(url).placeholder(R.mipmap.tm_qing_news_placeholder).error(R.mipmap.tm_qing_news_placeholder).into(viewHolder.imv);
        // Non-live rows hide the badge and reset the live-down state so a recycled live row does
        // not carry them over.
        if ("fslive".equals(information.moduleName)) {
            viewHolder.moduleInfo = information.moduleInfo;
            viewHolder.setLive();
        } else {
            viewHolder.liveState.setVisibility(View.GONE);
            viewHolder.setLiveDownViewState(false);
        }

        // The topic label shows only for the "fcinformation_theme" module and is hidden otherwise,
        // again because holders are reused.
        if ("fcinformation_theme".equals(information.moduleName)) {
            viewHolder.tvTopic.setVisibility(View.VISIBLE);
        } else {
            viewHolder.tvTopic.setVisibility(View.GONE);
        }
    }

    static class ViewHolder extends BaseViewHolder {
        private Information item;
        private RatioImageView imv;
        private TextView tvTopic;

        ViewHolder(View view) {
            super(view);
            imv = view.findViewById(R.id.news_thumbnail);
            tvTopic = view.findViewById(R.id.tv_topic);
            // This listener only reports the click and navigates; no click history is recorded
            // here.
            view.setOnClickListener(v -> {
                AutoTrackerAgent.onViewClick(v);
                NavigateUtils.navigate(view.getContext(), item);
            });
        }

    }

}
