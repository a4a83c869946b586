/*
 * Shows one Information as a name, a keyword line and a head picture taken from the first
 * comma-separated thumbnail URL. Each bind reports the item's informationId to Track.showItem. A
 * click opens TMPoliticalDetailsActivity with the bound item's used_id.
 */
package com.pelnelix.ventures.tm_qing_news.viewbinder;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.ixnevex.tmkit.dev.track2.AutoTrackerAgent;
import com.pelnelix.ventures.GlideApp;
import com.pelnelix.ventures.tm_qing_news.R;
import com.pelnelix.ventures.tm_qing_news.common.Track;
import com.pelnelix.ventures.tm_qing_news.pojo.Information;
import com.pelnelix.ventures.tm_qing_news.ui.TMPoliticalDetailsActivity;

import me.drakeet.multitype.ItemViewBinder;

public class ZhengKuBinder extends ItemViewBinder<Information, ZhengKuBinder.ViewHolder> {
    @NonNull
    @Override
    protected ViewHolder onCreateViewHolder(@NonNull LayoutInflater layoutInflater,
                                            @NonNull ViewGroup parent) {
        View root = layoutInflater.inflate(R.layout.tm_qing_news_zheng_ku_layout, parent, false);
        return new ViewHolder(root);
    }

    @Override
    protected void onBindViewHolder(@NonNull ViewHolder holder,
                                    @NonNull Information item) {
        // Runs on every bind, so an item scrolled back into view is reported again.
        Track.showItem(item.informationId);
        holder.bind(item);
    }

    /**
     * A static holder keeps no reference to the binder; all state it needs arrives through bind.
     */
    static class ViewHolder extends RecyclerView.ViewHolder {
        private ImageView mHeadPic;
        private TextView mTvName;
        private TextView mTvDescription;
        /**
         * Read by the click listener, so clicks open the item bound most recently.
         */
        private Information mItem;

        private ViewHolder(View root) {
            super(root);
            mHeadPic = root.findViewById(R.id.head_pic);
            mTvName = root.findViewById(R.id.info_name);
            mTvDescription = root.findViewById(R.id.info_description);
            root.setOnClickListener(v -> {
                AutoTrackerAgent.onViewClick(v);
                TMPoliticalDetailsActivity.start(v.getContext(), mItem.used_id);
            });
        }

        private void bind(@NonNull Information item) {
            mItem = item;
            mTvDescription.setText(item.keyWords);
            mTvName.setText(item.informationTitle);

            // thumbnail must not be null. "a.jpg,b.jpg" yields "a.jpg". A string of only commas
            // splits to an empty array, which leaves url null, and the placeholder image set below
            // covers that case.
            String[] split = item.thumbnail.split(",");
            String url = null;
            if (split.length > 0) {
                url = split[0];
            }
            GlideApp.with(itemView)
                    .load(url)
                    .placeholder(R.mipmap.tm_qing_news_placeholder)
                    .error(R.mipmap.tm_qing_news_placeholder)
                    .into(mHeadPic);
        }
    }
}
