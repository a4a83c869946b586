/*
 * Binds a DiscoverTitle to a discover section header whose text is the type name, with a
 * theme-tinted icon on its left and a more button that opens the discover navigation. All
 * per-holder setup happens in the constructor; binding only replaces the text.
 */
package com.pelnelix.ventures.tm_qing_news.viewbinder;

import android.graphics.drawable.Drawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.core.content.ContextCompat;
import androidx.core.graphics.drawable.DrawableCompat;
import androidx.recyclerview.widget.RecyclerView;

import com.ixnevex.tmkit.dev.track2.AutoTrackerAgent;
import com.pelnelix.ventures.tm_qing_news.R;
import com.pelnelix.ventures.tm_qing_news.config.ServerConfig;
import com.pelnelix.ventures.tm_qing_news.pojo.DiscoverTitle;
import com.pelnelix.ventures.tm_qing_news.ui.TMNewsNavigateActivity;

import me.drakeet.multitype.ItemViewBinder;

/**
 * 说明：发现
 */
public class DiscoverTitleBinder extends ItemViewBinder<DiscoverTitle, DiscoverTitleBinder.DiscoverTitlteViewHolder> {
    @NonNull
    @Override
    protected DiscoverTitlteViewHolder onCreateViewHolder(@NonNull LayoutInflater inflater, @NonNull ViewGroup parent) {
        return new DiscoverTitlteViewHolder(inflater.inflate(R.layout.item_tm_qing_new_discover_title, parent, false));
    }

    @Override
    protected void onBindViewHolder(@NonNull DiscoverTitlteViewHolder holder, @NonNull DiscoverTitle item) {
        holder.typeName.setText(item.typeName);
    }

    /**
     * Declared as an inner class, so each holder keeps a reference to its enclosing binder.
     */
    class DiscoverTitlteViewHolder extends RecyclerView.ViewHolder {
        private TextView typeName;

        private DiscoverTitlteViewHolder(View itemView) {
            super(itemView);
            typeName = itemView.findViewById(R.id.typeName);
            TextView moreButton = itemView.findViewById(R.id.discover_more_btn);
            // mutate gives this holder its own drawable state, so tinting it does not change the
            // same image wherever else it is loaded from resources.
            Drawable drawable = DrawableCompat.wrap(ContextCompat.getDrawable(itemView.getContext(), R.mipmap.tm_qing_news_discover_header)).mutate();
            DrawableCompat.setTint(drawable, ServerConfig.getThemeColor(itemView.getContext()));
            typeName.setCompoundDrawablesWithIntrinsicBounds(drawable, null, null, null);

            // The listener does not depend on the bound item, so it is set once for the holder's
            // whole life.
            moreButton.setOnClickListener(v -> {
                AutoTrackerAgent.onViewClick(v);
                TMNewsNavigateActivity.navigate2Discover(itemView.getContext());
            });
        }
    }

}
