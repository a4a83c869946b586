/*
 * Binds an Information item to a card-style video row built on BaseVideoViewHolder.
 * onCreateViewHolder inflates the layout, and the inner ViewHolder looks up views, colors the
 * pinned badge text with the stored theme color and makes only the title clickable.
 * onBindViewHolder stores the item and passes it to the inherited bindView, then sets source,
 * date, title, pinned badge and tag labels. The title listener reads the item field at tap time,
 * records the click through HistoryHelper and then navigates.
 */
package com.pelnelix.ventures.tm_qing_news.viewbinder;

import android.graphics.Color;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;

import com.ixnevex.tmkit.dev.track2.AutoTrackerAgent;
import com.pelnelix.ventures.bean.utils.TMSharedPUtil;
import com.pelnelix.ventures.tm_qing_news.R;
import com.pelnelix.ventures.tm_qing_news.adapter.BaseVideoViewHolder;
import com.pelnelix.ventures.tm_qing_news.common.NavigateUtils;
import com.pelnelix.ventures.tm_qing_news.common.TagHelper;
import com.pelnelix.ventures.tm_qing_news.common.Track;
import com.pelnelix.ventures.tm_qing_news.db.HistoryHelper;
import com.pelnelix.ventures.tm_qing_news.pojo.Information;

import me.drakeet.multitype.ItemViewBinder;

public class CardNewsVideoItemBinder extends ItemViewBinder<Information, CardNewsVideoItemBinder.ViewHolder> {

    @NonNull
    @Override
    protected ViewHolder onCreateViewHolder(@NonNull LayoutInflater inflater, @NonNull ViewGroup parent) {
        return new ViewHolder(inflater.inflate(R.layout.tm_qing_news_news_item1_style_card_video_layout, parent, false));
    }
    @Override
    protected void onBindViewHolder(@NonNull ViewHolder holder, @NonNull Information item) {

        Track.showItem(item.informationId);
        //视频
        holder.item=item;
        // bindView, from BaseVideoViewHolder, runs after the item field is set and before the text
        // views are filled.
        holder.bindView(item);
        if(TextUtils.isEmpty(item.resource)) {
            holder.newsSource.setVisibility(View.GONE);
        }else {
            holder.newsSource.setVisibility(View.VISIBLE);
            holder.newsSource.setText(item.resource);
        }
        holder.newsDate.setText(item.time);

        HistoryHelper.bind(item,holder.newsTitle);
        // HistoryHelper.bind receives the title view before the headline is set.
        holder.newsTitle.setText(item.informationTitle);

        // Only top == 1 shows the badge; the GONE branch clears one left by the holder's previous
        // item.
        if(item.top==1){
            holder.newsTop.setVisibility(View.VISIBLE);
        }else{
            holder.newsTop.setVisibility(View.GONE);
        }

        // The holder is reused, so old labels are cleared before adding new ones.
        holder.linearLabel.removeAllViews();
        if(!TextUtils.isEmpty(item.tagWords)){
            // [|] matches a literal pipe: "news|sport" gives two labels, and "news" alone gives
            // one.
            String[] labelArry = item.tagWords.split("[|]");

            for (int h = 0; h < labelArry.length; h++) {
                View labelLayout = LayoutInflater.from(holder.itemView.getContext()).inflate(R.layout.item_tm_qing_news_label_layout, holder.linearLabel, false);
                TextView labelType = labelLayout.findViewById(R.id.lable_type);
                labelType.setText(labelArry[h]);
                TagHelper.setBackGround(labelLayout);
                // Index h matches the current child count, keeping tagWords order.
                holder.linearLabel.addView(labelLayout,h);
            }
        }



    }

    /**
     * Inner (non-static) holder; BaseVideoViewHolder supplies the bindView used in
     * onBindViewHolder.
     */
    class ViewHolder extends BaseVideoViewHolder {
        private Information item;
        private TextView newsTitle;
        private TextView newsTop;
        private TextView newsDate;
        private TextView newsSource ;
        private LinearLayout linearLabel;


        public ViewHolder(View view) {
            super(view);
            newsTitle = view.findViewById(R.id.news_title) ;
            newsTop = view.findViewById(R.id.news_top) ;
            newsDate = view.findViewById(R.id.news_date) ;
            newsSource = view.findViewById(R.id.news_source) ;
            linearLabel = view.findViewById(R.id.linear_label);

            // Color.parseColor takes the stored theme string as is, so it must be a #RRGGBB or
            // #AARRGGBB value or construction throws IllegalArgumentException. Only the text color
            // is set; the badge background is left as inflated.
            this.newsTop.setTextColor(Color.parseColor(TMSharedPUtil.getTMThemeColor(view.getContext())));

            // Here the click is recorded before navigating, and only the title responds to taps.
            newsTitle.setOnClickListener(v -> {
                AutoTrackerAgent.onViewClick(v);
                HistoryHelper.clickInformation(item,newsTitle);
                NavigateUtils.navigate(view.getContext(), item);
            });

        }

    }
}
