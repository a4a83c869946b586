/*
 * Shows a plate's items as a paging banner in a multi-type list. Each holder gets one adapter from
 * createAdapter when created, and every bind only swaps that adapter's items and starts the
 * banner. Subclasses choose the page adapter, may show the plate title, and may react to page
 * changes through onPageSelected, which the banner listener calls with its own holder.
 */
package com.pelnelix.ventures.tm_qing_news.viewbinder;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.ingxin.android.banner.Adapter;
import com.ingxin.android.banner.Banner;
import com.pelnelix.ventures.tm_qing_news.R;
import com.pelnelix.ventures.tm_qing_news.pojo.Information;
import com.pelnelix.ventures.tm_qing_news.pojo.Plates;

import me.drakeet.multitype.ItemViewBinder;

/**
 * 轮播板块：板块内各项逐页显示并自动翻页，点击打开该项（由各样式的适配器决定页面）
 */
public abstract class BannerPlateBinder extends ItemViewBinder<Plates.Plate, BannerPlateBinder.ViewHolder> {

    /**
     * Called once per holder; the returned adapter is kept and reused for every plate that holder
     * later shows.
     */
    protected abstract Adapter<Information> createAdapter(Context context);

    /** 板块自带标题时为 true（不在列表中另起标题的样式） */
    protected boolean showOwnTitle() {
        return false;
    }

    /**
     * No-op hook; runs for each page change of the holder's banner.
     */
    protected void onPageSelected(ViewHolder holder, int position) {
    }

    @NonNull
    @Override
    protected ViewHolder onCreateViewHolder(@NonNull LayoutInflater inflater, @NonNull ViewGroup parent) {
        ViewHolder holder = new ViewHolder(inflater.inflate(R.layout.tm_qing_news_plate_banner, parent, false),
                createAdapter(parent.getContext()));
        holder.banner.setOnPageSelectedListener(position -> onPageSelected(holder, position));
        return holder;
    }

    @Override
    protected void onBindViewHolder(@NonNull ViewHolder holder, @NonNull Plates.Plate plate) {
        // The title shows only when the subclass allows it and the plate asks for a header; for
        // example showOwnTitle true with isShowHeader 0 stays hidden.
        holder.title.setVisibility(showOwnTitle() && plate.isShowHeader == 1 ? View.VISIBLE : View.GONE);
        holder.title.setText(plate.plateName);
        holder.adapter.setItems(plate.serviceLists);
        holder.banner.start();
    }

    public static class ViewHolder extends RecyclerView.ViewHolder {
        final TextView title;
        public final Banner banner;
        public final Adapter<Information> adapter;

        ViewHolder(View itemView, Adapter<Information> adapter) {
            super(itemView);
            title = itemView.findViewById(R.id.plate_title);
            banner = itemView.findViewById(R.id.plate_banner);
            this.adapter = adapter;
            banner.setAdapter(adapter);
        }
    }
}
