/*
 * Binds an Information item to the extra-large video card: onCreateViewHolder inflates the layout
 * and builds a ViewHolder, and onBindViewHolder refills it each time the row is shown. The
 * ViewHolder reads the app config once when it is built and looks up its views. onBindViewHolder
 * stores the item on the holder and hands it to the inherited bindView, then sets source, date,
 * title, tag labels and the card corner radius. The title click listener reads the holder's item
 * field at tap time, so it acts on the item from the latest bind.
 */
package com.pelnelix.ventures.tm_qing_news.viewbinder;

import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.cardview.widget.CardView;

import com.ixnevex.tmkit.dev.track2.AutoTrackerAgent;
import com.pelnelix.ventures.devkit.pojo.AppConfig;
import com.pelnelix.ventures.tm_qing_news.R;
import com.pelnelix.ventures.tm_qing_news.adapter.BaseVideoViewHolder;
import com.pelnelix.ventures.tm_qing_news.common.AppConfiger;
import com.pelnelix.ventures.tm_qing_news.common.LabelHelper;
import com.pelnelix.ventures.tm_qing_news.common.NavigateUtils;
import com.pelnelix.ventures.tm_qing_news.common.TagHelper;
import com.pelnelix.ventures.tm_qing_news.common.Track;
import com.pelnelix.ventures.tm_qing_news.db.HistoryHelper;
import com.pelnelix.ventures.tm_qing_news.pojo.Information;

import me.drakeet.multitype.ItemViewBinder;
import me.ingxin.android.devkit.utils.SizeUtils;

public class BigNewsVideoItem1Binder extends ItemViewBinder<Information, BigNewsVideoItem1Binder.ViewHolder> {

    @NonNull
    @Override
    protected ViewHolder onCreateViewHolder(@NonNull LayoutInflater inflater, @NonNull ViewGroup parent) {
        //超大图样式的视频
        View root = inflater.inflate(R.layout.tm_qing_news_news_item1_style_big_video_layout, parent, false);
        return new ViewHolder(root);
    }

    @Override
    protected void onBindViewHolder(@NonNull ViewHolder holder, @NonNull Information item) {
        Track.showItem(item.informationId);
        // Stored before anything else runs, so the title listener set in the constructor navigates
        // with this item and not one from a previous bind of this recycled holder.
        holder.item = item;
        holder.bindView(item);
        if(TextUtils.isEmpty(item.resource)) {
            holder.newsSource.setVisibility(View.GONE);
        }else {
            holder.newsSource.setVisibility(View.VISIBLE);
            holder.newsSource.setText(item.resource);
        }
        holder.newsDate.setText(item.time);
        // The title text is never set directly in this binder; it is left to
        // LabelHelper.showTopTitle, which runs after HistoryHelper.bind has been given the same
        // TextView.
        HistoryHelper.bind(item,holder.newsTitle);
        LabelHelper.showTopTitle(holder.newsTitle,item,1);
        // Holders are reused, so the previous item's labels must be removed first or they would
        // pile up across binds.
        holder.linearLabel.removeAllViews();
        if (!TextUtils.isEmpty(item.tagWords)) {
            // The pattern [|] matches a literal pipe, where a bare "|" would split between every
            // character; "hot|local" gives two labels, and String.split drops trailing empty
            // pieces, so "hot|" gives one.
            String[] labelArry = item.tagWords.split("[|]");
            for (int h = 0; h < labelArry.length; h++) {
                View labelLayout = LayoutInflater.from(holder.itemView.getContext()).inflate(R.layout.item_tm_qing_news_label_layout, holder.linearLabel, false);
                TextView labelType = labelLayout.findViewById(R.id.lable_type);
                labelType.setText(labelArry[h]);
                TagHelper.setBackGround(labelLayout);
                holder.linearLabel.addView(labelLayout,h);
            }
        }

        //云境配置
        if(holder.config!=null&&"yj".equals(holder.config.picType)){
            // Only a picType of "yj" gives 6dp rounded corners, converted to pixels for the screen
            // density; a null config or any other type resets the radius to 0.
            holder.cardView.setRadius(SizeUtils.dp2px(holder.itemView.getContext(),6));
        }else {
            holder.cardView.setRadius(0);
        }



    }



    class ViewHolder extends BaseVideoViewHolder {

        private Information item;
        private TextView newsTitle;
        private TextView newsDate;
        private TextView newsSource ;
        private LinearLayout linearLabel;
        private CardView cardView;
        public AppConfig.Config config;

        public ViewHolder(View view) {
            super(view);

            // Fetched once per holder, so a config change reaches only holders created afterwards.
            config = AppConfiger.getInstance().getConfig(view.getContext());

            newsTitle = view.findViewById(R.id.news_title) ;
            newsDate = view.findViewById(R.id.news_date) ;
            newsSource = view.findViewById(R.id.news_source) ;

            linearLabel = view.findViewById(R.id.linear_label);
            cardView = view.findViewById(R.id.card_view);

            // Only taps on the title navigate, and navigation runs before
            // HistoryHelper.clickInformation gets the click.
            newsTitle.setOnClickListener(v -> {
                AutoTrackerAgent.onViewClick(v);
                NavigateUtils.navigate(view.getContext(), item);
                HistoryHelper.clickInformation(item,newsTitle);
            });

        }


    }
}
