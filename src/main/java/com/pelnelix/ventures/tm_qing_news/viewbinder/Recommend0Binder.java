/*
 * Shows a RecommendInfo's title in a single text row and opens its URL in TMWebActivity on tap;
 * Recommend1Binder and Recommend3Binder inherit this unchanged. The holder keeps the last bound
 * item, and the click listener, attached once in the constructor, reads it at tap time, so
 * recycled holders open the item they currently show.
 */
package com.pelnelix.ventures.tm_qing_news.viewbinder;

import android.content.Intent;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.ixnevex.tmkit.dev.track2.AutoTrackerAgent;
import com.pelnelix.ventures.base.TMWebActivity;
import com.pelnelix.ventures.config.TMConstant;
import com.pelnelix.ventures.tm_qing_news.R;
import com.pelnelix.ventures.tm_qing_news.pojo.RecommendInfo;

import me.drakeet.multitype.ItemViewBinder;

/**
 * 说明：推荐，无图；点击打开其页面
 */
public class Recommend0Binder extends ItemViewBinder<RecommendInfo, Recommend0Binder.ViewHolder> {

    @NonNull
    @Override
    protected ViewHolder onCreateViewHolder(@NonNull LayoutInflater inflater, @NonNull ViewGroup parent) {
        return new ViewHolder(inflater.inflate(R.layout.tm_qing_news_plate_item_row, parent, false));
    }

    @Override
    protected void onBindViewHolder(@NonNull ViewHolder holder, @NonNull RecommendInfo item) {
        holder.item = item;
        holder.title.setText(item.getTitle());
    }

    static class ViewHolder extends RecyclerView.ViewHolder {
        private final TextView title;
        private RecommendInfo item;

        ViewHolder(View itemView) {
            super(itemView);
            // Requires the row layout's root to be a TextView.
            title = (TextView) itemView;
            itemView.setOnClickListener(v -> {
                AutoTrackerAgent.onViewClick(v);
                // Taps before any bind, or on an item with a null or empty URL, are tracked but
                // open nothing.
                if (item == null || TextUtils.isEmpty(item.getUrl())) {
                    return;
                }
                Intent intent = new Intent(v.getContext(), TMWebActivity.class);
                intent.putExtra(TMConstant.BundleParams.LOAD_URL, item.getUrl());
                v.getContext().startActivity(intent);
            });
        }
    }
}
