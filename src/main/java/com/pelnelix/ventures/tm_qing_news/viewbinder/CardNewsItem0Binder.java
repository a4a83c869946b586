/*
 * Binds an Information item to a text-only card row: onCreateViewHolder inflates the layout once
 * per holder, and onBindViewHolder refills it for each item. The ViewHolder constructor looks up
 * views, tints the pinned badge from the stored theme color and makes the whole row clickable.
 * onBindViewHolder stores the item, then sets source, date, a title prefixed with the navigation
 * type name, the pinned badge visibility and the tag labels. The click listener reads the holder's
 * item field when tapped, so it uses whatever was bound last.
 */
package com.pelnelix.ventures.tm_qing_news.viewbinder;

import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.ixnevex.tmkit.dev.track2.AutoTrackerAgent;
import com.pelnelix.ventures.bean.utils.TMSharedPUtil;
import com.pelnelix.ventures.tm_qing_news.R;
import com.pelnelix.ventures.tm_qing_news.common.CommonUtils;
import com.pelnelix.ventures.tm_qing_news.common.NavigateUtils;
import com.pelnelix.ventures.tm_qing_news.common.TagHelper;
import com.pelnelix.ventures.tm_qing_news.common.Track;
import com.pelnelix.ventures.tm_qing_news.config.ServerConfig;
import com.pelnelix.ventures.tm_qing_news.db.HistoryHelper;
import com.pelnelix.ventures.tm_qing_news.pojo.Information;

import me.drakeet.multitype.ItemViewBinder;

public class CardNewsItem0Binder extends ItemViewBinder<Information, CardNewsItem0Binder.ViewHolder> {

    @NonNull
    @Override
    protected ViewHolder onCreateViewHolder(@NonNull LayoutInflater inflater, @NonNull ViewGroup parent) {

        View root = inflater.inflate(R.layout.tm_qing_news_news_item0_style_card_layout, parent, false);
        return new ViewHolder(root);
    }

    @Override
    protected void onBindViewHolder(@NonNull ViewHolder holder, @NonNull Information item) {

        holder.item = item;
        Track.showItem(item.informationId);

        if(TextUtils.isEmpty(item.resource)) {
            holder.newsSource.setVisibility(View.GONE);
        }else {
            holder.newsSource.setVisibility(View.VISIBLE);
            holder.newsSource.setText(item.resource);
        }
        holder.newsDate.setText(item.time);

        // The title is an optional bracketed type name followed by the headline: type name "Video"
        // and title "Storm" give "[Video]Storm", while a null type gives just "Storm".
        StringBuilder typeNameBuilder = new StringBuilder();
        NavigateUtils.Type type = NavigateUtils.getNavigateType(item);
        if(type!=null){
            typeNameBuilder.append("[").append(type.name).append("]");
        }
        // HistoryHelper.bind gets the title view before its text is set.
        HistoryHelper.bind(item,holder.title);
        typeNameBuilder.append(item.informationTitle);
        holder.title.setText(typeNameBuilder);

        // Only top == 1 shows the badge; the explicit GONE for every other value clears a badge
        // left visible by the previous item on this recycled holder.
        if(item.top==1){
            holder.tvTop.setVisibility(View.VISIBLE);
        }else{
            holder.tvTop.setVisibility(View.GONE);
        }



        // Cleared because the holder is reused; otherwise labels from earlier items would remain.
        holder.linearLabel.removeAllViews();
        if(!TextUtils.isEmpty(item.tagWords)){
            // [|] is a literal pipe, so "a|b" yields labels "a" and "b".
            String[] labelArry = item.tagWords.split("[|]");

            for (int h = 0; h < labelArry.length; h++) {
                View labelLayout = LayoutInflater.from(holder.itemView.getContext()).inflate(R.layout.item_tm_qing_news_label_layout, holder.linearLabel, false);
                TextView labelType = labelLayout.findViewById(R.id.lable_type);
                labelType.setText(labelArry[h]);
                TagHelper.setBackGround(labelLayout);
                // After removeAllViews, index h equals the current child count, so labels keep
                // their order from tagWords.
                holder.linearLabel.addView(labelLayout,h);
            }
        }

    }


    /**
     * Static holder keeping the bound item and view references; the badge tint is applied here,
     * once per holder rather than on each bind.
     */
    static class ViewHolder extends RecyclerView.ViewHolder {

        private Information item;

        private TextView title;
        private TextView newsDate;
        private TextView newsSource ;
        private TextView tvTop;
        private LinearLayout linearLabel;


        ViewHolder(View view) {
            super(view);

            this.title = view.findViewById(R.id.news_title) ;
            this.newsDate = view.findViewById(R.id.news_date) ;
            this.newsSource = view.findViewById(R.id.news_source) ;
            this.tvTop = view.findViewById(R.id.news_top) ;
            // A theme string of the form #RRGGBB becomes #AARRGGBB with alpha 0x33, about 20%
            // opacity; #FF0000 turns into #33FF0000, a faint background in the theme hue.
            String colorStr = TMSharedPUtil.getTMThemeColor(view.getContext());
            // The badge background must be a GradientDrawable for this cast; mutate() gives this
            // view its own drawable state, so the color change does not reach other views sharing
            // the resource.
            GradientDrawable drawable1 = (GradientDrawable) tvTop.getBackground().mutate();
            drawable1.setColor(Color.parseColor(colorStr.replace("#", "#33")));
            // The badge text uses the ServerConfig theme color at full strength, over the faint
            // background.
            tvTop.setTextColor(ServerConfig.getThemeColor(view.getContext()));
            this.linearLabel = view.findViewById(R.id.linear_label);

            CommonUtils.setTextSpance(title);

            // The whole row is clickable; the listener navigates first, then passes the click to
            // HistoryHelper.
            view.setOnClickListener(v -> {
                AutoTrackerAgent.onViewClick(v);
                NavigateUtils.navigate(view.getContext(), item);
                HistoryHelper.clickInformation(item,title);
            });

        }

    }
}
