/*
 * Feeds a list of Information items into a RecyclerView in which each row shows a scrolling
 * TmMarqueeView of the item's title next to an icon tinted with the theme colour. addList replaces
 * the whole list and redraws it. Binding restarts the marquee with the new text, and detaching a
 * row stops it. Tapping a row records the click and navigates to the item last bound to that row.
 */
package com.pelnelix.ventures.tm_qing_news.adapter;

import android.content.Context;
import android.graphics.drawable.GradientDrawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.ImageView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.load.resource.bitmap.CircleCrop;
import com.bumptech.glide.request.RequestOptions;
import com.ixnevex.tmkit.dev.track2.AutoTrackerAgent;
import com.pelnelix.ventures.tm_qing_news.R;
import com.pelnelix.ventures.tm_qing_news.common.NavigateUtils;
import com.pelnelix.ventures.tm_qing_news.config.ServerConfig;
import com.pelnelix.ventures.tm_qing_news.pojo.Information;
import com.pelnelix.ventures.tm_qing_news.widget.TmMarqueeView;

import java.util.ArrayList;
import java.util.List;

public class MarqueeViewAdapter extends RecyclerView.Adapter<MarqueeViewAdapter.MarqueeViewHolder> {

    /**
     * Owned by the adapter; addList clears and refills this same instance rather than keeping the
     * caller's list.
     */
    private List<Information> informationList = new ArrayList<>();
    private String headIcon;

    public MarqueeViewAdapter(String headIcon) {
        this.headIcon = headIcon;
    }

    @NonNull
    @Override
    public MarqueeViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        return new MarqueeViewHolder(LayoutInflater.from(parent.getContext()).inflate(R.layout.item_tm_qing_news_marquee_layout, parent, false));
    }

    @Override
    public void onBindViewHolder(@NonNull MarqueeViewHolder holder, int position) {
        Information information = informationList.get(position);
        // Stored on the holder so that the click listener, set up once in the constructor, opens
        // whichever item the recycled row currently shows.
        holder.information = information;
        // A recycled row may still be scrolling the previous title, so scrolling is stopped before
        // the text is replaced and the view is re-initialised with the window manager, then
        // started again.
        holder.marqueeView.stopScroll();
        holder.marqueeView.setText(information.informationTitle);
        WindowManager windowManager = (WindowManager) holder.itemView.getContext().getSystemService(Context.WINDOW_SERVICE);
        holder.marqueeView.init(windowManager);
        holder.marqueeView.startScroll();
    }

    @Override
    public int getItemCount() {
        return informationList.size();
    }

    @Override
    public void onViewDetachedFromWindow(@NonNull MarqueeViewHolder holder) {
        super.onViewDetachedFromWindow(holder);
        // Stops the animation for rows that leave the window; in this adapter scrolling is started
        // again only from onBindViewHolder.
        holder.marqueeView.stopScroll();
    }

    class MarqueeViewHolder extends RecyclerView.ViewHolder {

        private ImageView viewIcon;
        private TmMarqueeView marqueeView;
        private RequestOptions options;
        private Information information;

        public MarqueeViewHolder(View view) {
            super(view);
            viewIcon = (ImageView) view.findViewById(R.id.view_icon);
            marqueeView = view.findViewById(R.id.marqueeView);
            options = new RequestOptions().transform(new CircleCrop());
            // mutate() gives this icon its own background state, so setting the theme colour does
            // not tint other views that share the same drawable.
            GradientDrawable backGroup = (GradientDrawable) viewIcon.getBackground().mutate();
            backGroup.setColor(ServerConfig.getThemeColor(view.getContext()));
            viewIcon.setBackground(backGroup);
            view.setOnClickListener(v->{
                AutoTrackerAgent.onViewClick(v);
                NavigateUtils.navigate(view.getContext(), information);
            });
        }
    }

    public void addList(List<Information> list) {
        informationList.clear();
        informationList.addAll(list);
        notifyDataSetChanged();
    }
}
