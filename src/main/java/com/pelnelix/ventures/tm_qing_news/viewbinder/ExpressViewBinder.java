/*
 * Binds a Plates.Plate to a news-flash row made of a NoticeView cycling through the plate's
 * serviceLists, an icon sized from a width:height ratio in extendStyle, and a more button. bind
 * passes each entry's informationId to Track.showItem, picks the background, fills the NoticeView,
 * then sizes and loads the icon. Flipping starts only when there is more than one entry. Both
 * click listeners are created once; the more button reads the item field that bind sets.
 */
package com.pelnelix.ventures.tm_qing_news.viewbinder;

import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;
import com.ixnevex.tmkit.dev.track2.AutoTrackerAgent;
import com.pelnelix.ventures.tm_qing_news.R;
import com.pelnelix.ventures.tm_qing_news.common.NavigateUtils;
import com.pelnelix.ventures.tm_qing_news.common.Track;
import com.pelnelix.ventures.tm_qing_news.common.UIUtils;
import com.pelnelix.ventures.tm_qing_news.pojo.Plates;
import com.pelnelix.ventures.tm_qing_news.ui.TMNewsListMoreActivity;
import com.pelnelix.ventures.tm_qing_news.widget.NoticeView;

import me.drakeet.multitype.ItemViewBinder;

/**
 * 说明：快讯
 */
public class ExpressViewBinder extends ItemViewBinder<Plates.Plate, ExpressViewBinder.ViewHolder> {
    @NonNull
    @Override
    protected ViewHolder onCreateViewHolder(@NonNull LayoutInflater layoutInflater, @NonNull ViewGroup viewGroup) {
        View root = layoutInflater.inflate(R.layout.tm_qing_news_express_layout, viewGroup, false);
        return new ViewHolder(root);
    }

    @Override
    protected void onBindViewHolder(@NonNull ViewHolder holder, @NonNull Plates.Plate item) {
        holder.bind(item);
    }

    static class ViewHolder extends RecyclerView.ViewHolder {

        private LinearLayout linearLayout;
        private NoticeView newsTitle;
        private ImageView imageExpress;
        /**
         * Last bound plate, read by the more-button listener; it is null until the first bind.
         */
        private Plates.Plate item;

        ViewHolder(View itemView) {
            super(itemView);
            linearLayout = itemView.findViewById(R.id.linearLayout);
            newsTitle = itemView.findViewById(R.id.news_title);
            imageExpress = itemView.findViewById(R.id.image_express);

            // The lambda's item parameter is the clicked notice entry, not the holder's plate
            // field, and it goes straight to NavigateUtils.navigate.
            newsTitle.setOnNoticeClickListener((position, item) -> {
                NavigateUtils.navigate(itemView.getContext(), item);
            });

            itemView.findViewById(R.id.news_more).setOnClickListener(v -> {
                AutoTrackerAgent.onViewClick(v);
                Context context = itemView.getContext();
                // A plate without templateConf sends a null plate_style extra.
                String style = item.templateConf == null ? null : item.templateConf.style;
                Intent intent = new Intent(context, TMNewsListMoreActivity.class);
                intent.putExtra("title", item.plateName);
                intent.putExtra("plate_id", item.plateId);
                intent.putExtra("plate_style", style);
                context.startActivity(intent);
            });
        }

        private void bind(Plates.Plate item) {
            this.item = item;
            // Runs on every bind, so a row that is rebound reports its entries again.
            for (int i = 0; i < item.serviceLists.size(); i++) {
                Track.showItem(item.serviceLists.get(i).informationId);
            }
            // With no extendStyle neither branch runs and the row keeps whatever background it
            // already had. A kuaixunIsShadow of 1 picks the shadowed margin drawable, and any
            // other value picks the plain background image.
            if (item.extendStyle != null) {
                if (item.extendStyle.kuaixunIsShadow == 1) {
                    linearLayout.setBackgroundResource(R.drawable.tm_qing_news_express_margin);
                } else {
                    Drawable drawable = itemView.getResources().getDrawable(R.mipmap.tm_qing_news_expressview_bg);
                    linearLayout.setBackground(drawable);
                }
            }
            newsTitle.addNotice(item.serviceLists);

            // kuaixunProportion is given as "width:height"
            float imageProportion = 2;
            // The ratio starts at 2. A valid value such as "16:9" gives 16 / 9 ≈ 1.78. Any parse
            // failure, including a value without a colon, is caught and leaves the default in
            // place.
            try {
                if (item.extendStyle != null && !TextUtils.isEmpty(item.extendStyle.kuaixunProportion)) {
                    String[] split = item.extendStyle.kuaixunProportion.split(":");
                    float width = Float.parseFloat(split[0]);
                    float height = Float.parseFloat(split[1]);
                    imageProportion = width / height;
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
            ViewGroup.LayoutParams layoutParams = imageExpress.getLayoutParams();
            // The height is fixed at what UIUtils.dip2px returns for 60, and the width follows the
            // ratio. If that gives 180 px, the default ratio makes the icon 360 px wide and "16:9"
            // makes it 320.
            int height = UIUtils.dip2px(itemView.getContext(), 60f);
            layoutParams.width = (int) ((height) * imageProportion);
            layoutParams.height = height;

            imageExpress.setLayoutParams(layoutParams);
            Glide.with(itemView.getContext()).load(item.icon).into(imageExpress);
            if (item.serviceLists.size() > 1) {
                newsTitle.startFlipping();
            } else {
                newsTitle.stopFlipping();
            }
        }
    }
}
