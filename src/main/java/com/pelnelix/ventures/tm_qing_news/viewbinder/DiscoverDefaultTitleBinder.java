/*
 * Binds a DiscoverTitle to a section header that shows the type name on a background colour taken
 * from the data, with an optional "more" control. The holder keeps the last bound DiscoverTitle in
 * item. The click listener, set once in the constructor, reads item at tap time. It opens
 * TMNewsServiceMoreActivity when moreAndroidUrl is present and TMNewsListMoreActivity otherwise,
 * passing the extras each page expects.
 */
package com.pelnelix.ventures.tm_qing_news.viewbinder;

import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.recyclerview.widget.RecyclerView;

import com.ixnevex.tmkit.dev.track2.AutoTrackerAgent;
import com.pelnelix.ventures.tm_qing_news.R;
import com.pelnelix.ventures.tm_qing_news.config.ServerConfig;
import com.pelnelix.ventures.tm_qing_news.pojo.DiscoverTitle;
import com.pelnelix.ventures.tm_qing_news.ui.TMNewsListMoreActivity;
import com.pelnelix.ventures.tm_qing_news.ui.TMNewsServiceMoreActivity;

import me.drakeet.multitype.ItemViewBinder;

/**
 * 说明：默认风格的 新闻标题
 */
public class DiscoverDefaultTitleBinder extends ItemViewBinder<DiscoverTitle, DiscoverDefaultTitleBinder.DiscoverViewHolder> {

    @NonNull
    @Override
    protected DiscoverViewHolder onCreateViewHolder(@NonNull LayoutInflater layoutInflater, @NonNull ViewGroup viewGroup) {
        View root = layoutInflater.inflate(R.layout.tm_qing_news_news_title_layout, viewGroup, false);
        return new DiscoverViewHolder(root);
    }

    @Override
    protected void onBindViewHolder(@NonNull DiscoverViewHolder holder, @NonNull DiscoverTitle discoverTitle) {
        // Stored before anything else so that the more-button listener, attached when the holder
        // was created, acts on this item after recycling.
        holder.item = discoverTitle;
        holder.title.setText(discoverTitle.typeName);

        // An empty value or a bare "#" falls back to #EFEFEF. Anything else goes straight to
        // Color.parseColor, so it must be in a form that method accepts, such as "#RRGGBB" or
        // "#AARRGGBB".
        if (TextUtils.isEmpty(discoverTitle.backColor) || "#".equals(discoverTitle.backColor)) {
            holder.constraintLayout.setBackgroundColor(Color.parseColor("#EFEFEF"));
        } else {
            holder.constraintLayout.setBackgroundColor(Color.parseColor(discoverTitle.backColor));
        }

        // Only 0 hides the more label and arrow, and INVISIBLE keeps their space so the title does
        // not shift; any other value shows both.
        if (discoverTitle.isMore == 0) {
            holder.newsGroupMore.setVisibility(View.INVISIBLE);
            holder.imageRight.setVisibility(View.INVISIBLE);
        } else {
            holder.newsGroupMore.setVisibility(View.VISIBLE);
            holder.imageRight.setVisibility(View.VISIBLE);
        }
    }

    static class DiscoverViewHolder extends RecyclerView.ViewHolder {
        private TextView title;
        private ConstraintLayout constraintLayout;
        private View newsGroupMore;
        private View imageRight;
        private DiscoverTitle item;

        public DiscoverViewHolder(@NonNull View itemView) {
            super(itemView);
            title = itemView.findViewById(R.id.news_group_text);
            // The prefix bar is tinted with the theme colour once per holder, not per bind, so it
            // stays the same when the row is recycled.
            itemView.findViewById(R.id.group_prefix).setBackgroundColor(ServerConfig.getThemeColor(itemView.getContext()));
            constraintLayout = itemView.findViewById(R.id.layout_back);
            newsGroupMore = itemView.findViewById(R.id.news_group_more);
            imageRight = itemView.findViewById(R.id.image_right);
            itemView.findViewById(R.id.news_group_more).setOnClickListener(v -> {
                AutoTrackerAgent.onViewClick(v);
                Context context = v.getContext();
                // A non-empty moreAndroidUrl wins, and the service page gets the url plus
                // moreAndroidParam under the "plate_id" key. Otherwise the list page gets plateId,
                // style and the jx banner width/height and row values.
                if (!TextUtils.isEmpty(item.moreAndroidUrl)) {
                    Intent intent = new Intent(context, TMNewsServiceMoreActivity.class);
                    intent.putExtra("title", item.typeName);
                    intent.putExtra("url",item.moreAndroidUrl);
                    intent.putExtra("plate_id",item.moreAndroidParam);
                    context.startActivity(intent);
                } else {
                    Intent intent = new Intent(context, TMNewsListMoreActivity.class);
                    intent.putExtra("title", item.typeName);
                    intent.putExtra("plate_id", item.plateId);
                    intent.putExtra("plate_style", item.style);
                    intent.putExtra("jx_banner_wh",item.jxWH);
                    intent.putExtra("jx_banner_row",item.jxRow);
                    context.startActivity(intent);
                }
            });
        }
    }
}
