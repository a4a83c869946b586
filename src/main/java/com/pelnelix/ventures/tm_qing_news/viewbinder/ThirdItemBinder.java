/*
 * Binds one Information into a card for a grid with three cards per row. Each card shows a cover
 * sized to a third of the usable width, a title, a live badge for "fslive" items and a type label
 * chosen by NavigateUtils. A click navigates with whichever item was bound last.
 */
package com.pelnelix.ventures.tm_qing_news.viewbinder;

import android.graphics.drawable.Drawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;

import com.bumptech.glide.Glide;
import com.bumptech.glide.request.RequestOptions;
import com.ixnevex.tmkit.dev.track2.AutoTrackerAgent;
import com.pelnelix.ventures.tm_qing_news.R;
import com.pelnelix.ventures.tm_qing_news.adapter.BaseViewHolder;
import com.pelnelix.ventures.tm_qing_news.common.CommonUtils;
import com.pelnelix.ventures.tm_qing_news.common.GlideRoundTransform;
import com.pelnelix.ventures.tm_qing_news.common.NavigateUtils;
import com.pelnelix.ventures.tm_qing_news.common.UIUtils;
import com.pelnelix.ventures.tm_qing_news.pojo.Information;

import me.drakeet.multitype.ItemViewBinder;

/**
 * RecyclerView Type3类型 （3个一排）
 */
public class ThirdItemBinder extends ItemViewBinder<Information, ThirdItemBinder.ThirdViewHolder> {

    class ThirdViewHolder extends BaseViewHolder {
        private ImageView imageCover;
        private TextView tvTitle;
        private TextView tvType;
        private RequestOptions options;

        private Information information;

        public ThirdViewHolder(@NonNull View itemView) {
            super(itemView);
            imageCover = itemView.findViewById(R.id.image_cover);
            tvTitle = itemView.findViewById(R.id.tv_title);
            tvType = itemView.findViewById(R.id.type);

            // 网络图片加载
            options = new RequestOptions()
                    .placeholder(R.mipmap.tm_qing_news_image_details)
                    .error(R.mipmap.tm_qing_news_image_details)
                    .fallback(R.mipmap.tm_qing_news_image_details)
                    .transform(new GlideRoundTransform(itemView.getContext(), 8));

            // 根据设置的类型计算图片容器的宽度 （3个一排）
            int imgContainerWidth = UIUtils.getWindowWidth(itemView.getContext()) - CommonUtils.dip2px(itemView.getContext(), 14 * 3.0F);
            ViewGroup.LayoutParams imgLayoutParams = imageCover.getLayoutParams();
            imgLayoutParams.width = imgContainerWidth / 3;
            imageCover.setLayoutParams(imgLayoutParams);

            // information is read when the click happens, so a recycled holder navigates to its
            // current item.
            itemView.setOnClickListener(v -> {
                AutoTrackerAgent.onViewClick(v);
                NavigateUtils.navigate(itemView.getContext(), information);
            });
        }
    }

    @NonNull
    @Override
    protected ThirdViewHolder onCreateViewHolder(@NonNull LayoutInflater inflater,
                                                 @NonNull ViewGroup parent) {

        View view = inflater.inflate(R.layout.item_tm_qing_news_third_layout, parent, false);
        return new ThirdViewHolder(view);
    }

    @Override
    protected void onBindViewHolder(@NonNull ThirdViewHolder holder,
                                    @NonNull Information item) {
        holder.information = item;
        Glide.with(holder.itemView.getContext())
                .load(item.informationImg)
                .apply(holder.options)
                .into(holder.imageCover);
        holder.tvTitle.setText(item.informationTitle);

        // 直播
        if ("fslive".equals(item.moduleName)) {
            // moduleInfo must be set on the base holder before setLive, which works from it.
            holder.moduleInfo = item.moduleInfo;
            holder.setLive();

        } else {
            // Non-live items hide the badge explicitly so a recycled holder does not show a stale
            // live state.
            holder.liveState.setVisibility(View.GONE);
        }

        NavigateUtils.Type navigateType = NavigateUtils.getNavigateType(item);
        if (navigateType == null) {
            // INVISIBLE keeps the label's space, so titles stay aligned across cards with and
            // without a type.
            holder.tvType.setVisibility(View.INVISIBLE);
        } else {
            holder.tvType.setVisibility(View.VISIBLE);
            Drawable drawable = holder.tvType.getContext().getDrawable(navigateType.resId);
            // Replaces only the left drawable; indices 1 to 3 re-pass the current top, right and
            // bottom drawables unchanged.
            holder.tvType.setCompoundDrawablesWithIntrinsicBounds(drawable,
                    holder.tvType.getCompoundDrawables()[1],
                    holder.tvType.getCompoundDrawables()[2],
                    holder.tvType.getCompoundDrawables()[3]);
            holder.tvType.setText(navigateType.name);
        }
    }
}
