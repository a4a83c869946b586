/*
 * Renders a text-only news entry in a multitype RecyclerView list. onCreateViewHolder inflates the
 * row layout and builds a ViewHolder, which looks up its views, reads the app config once and
 * installs its click listeners. onBindViewHolder then fills those views from an Information item
 * each time the row is shown. The holder's item field is the state the two share: binding stores
 * the current Information there, and the row click listener, created once per holder, reads it to
 * record the click and navigate.
 */
package com.pelnelix.ventures.tm_qing_news.viewbinder;

import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.ixnevex.tmkit.dev.track2.AutoTrackerAgent;
import com.pelnelix.ventures.devkit.pojo.AppConfig;
import com.pelnelix.ventures.tm_qing_news.R;
import com.pelnelix.ventures.tm_qing_news.common.AppConfiger;
import com.pelnelix.ventures.tm_qing_news.common.CommonUtils;
import com.pelnelix.ventures.tm_qing_news.common.LabelHelper;
import com.pelnelix.ventures.tm_qing_news.common.NavigateUtils;
import com.pelnelix.ventures.tm_qing_news.common.TagHelper;
import com.pelnelix.ventures.tm_qing_news.common.Track;
import com.pelnelix.ventures.tm_qing_news.db.HistoryHelper;
import com.pelnelix.ventures.tm_qing_news.pojo.Information;
import com.pelnelix.ventures.tm_qing_news.ui.TagListActivity;

import me.drakeet.multitype.ItemViewBinder;

public class NewsItem0Binder extends ItemViewBinder<Information, NewsItem0Binder.ViewHolder> {
    /**
     * Defaults to true and is copied into each holder when it is created, so changing it later
     * only affects holders made afterwards.
     */
    protected boolean showTag = true;

    public NewsItem0Binder() {

    }

    public NewsItem0Binder(boolean showTag) {
        this.showTag = showTag;
    }

    @NonNull
    @Override
    protected ViewHolder onCreateViewHolder(@NonNull LayoutInflater inflater, @NonNull ViewGroup parent) {
        View view = inflater.inflate(R.layout.tm_qing_news_news_item0_layout, parent, false);
        return new ViewHolder(view,showTag);
    }

    @Override
    protected void onBindViewHolder(@NonNull ViewHolder viewHolder, @NonNull Information information) {
        // Must be stored before anything else, because the click listener set up in the
        // constructor reads item at click time; otherwise a recycled holder would act on the entry
        // it showed before.
        viewHolder.item = information;
        // Reported on every bind, including when a recycled holder is rebound as it scrolls back
        // into view.
        Track.showItem(information.informationId);
        // Visibility is set in both branches because holders are reused; a source hidden for one
        // item would otherwise stay hidden for the next item that has one.
        if (TextUtils.isEmpty(information.resource)) {
            viewHolder.newsSource.setVisibility(View.GONE);
        } else {
            viewHolder.newsSource.setVisibility(View.VISIBLE);
            viewHolder.newsSource.setText(information.resource);
        }
        viewHolder.newsDate.setText(information.time);
        //数据绑定
        HistoryHelper.bind(information, viewHolder.title);
        //添加置顶标签
        LabelHelper.showTopTitle(viewHolder.title, information, 0);
        //标签
        viewHolder.linearLabel.removeAllViews();
        // Labels from the previous item were cleared just above, so recycled rows do not pile up
        // chips. "[|]" is a character class matching a literal pipe, so "a|b" yields two labels;
        // split also drops trailing empty pieces, so "a|b|" still yields two.
        if (!TextUtils.isEmpty(information.tagWords)) {
            String[] lable = information.tagWords.split("[|]");
            for (int i = 0; i < lable.length; i++) {
                // Inflated against linearLabel so it gets that container's layout params, but not
                // attached yet; addView at index i attaches it and keeps the labels in their
                // original order.
                View inflate = LayoutInflater.from(viewHolder.itemView.getContext()).inflate(R.layout.item_tm_qing_news_label_layout, viewHolder.linearLabel, false);
                ((TextView) inflate.findViewById(R.id.lable_type)).setText(lable[i]);
                TagHelper.setBackGround(inflate);
                viewHolder.linearLabel.addView(inflate, i);
            }
        }
        // Exactly one of tvTag and viewMagin ends up visible: the class tag appears only when the
        // config enables class tags and the item has a non-empty className.
        if (!viewHolder.config.isShowClassTag || TextUtils.isEmpty(information.className)) {
            viewHolder.tvTag.setVisibility(View.GONE);
            viewHolder.viewMagin.setVisibility(View.VISIBLE);
        } else {
            viewHolder.tvTag.setVisibility(View.VISIBLE);
            viewHolder.viewMagin.setVisibility(View.GONE);
            viewHolder.tvTag.setText(information.className);
        }
    }

    static class ViewHolder extends RecyclerView.ViewHolder {
        private Information item;
        private TextView title;
        private TextView newsDate;
        private TextView newsSource;
        private LinearLayout linearLabel;
        private TextView tvTag;
        private View viewMagin;
        private AppConfig.Config config;

        ViewHolder(View view, boolean showTag) {
            super(view);
            title = view.findViewById(R.id.news_title);
            newsDate = view.findViewById(R.id.news_date);
            newsSource = view.findViewById(R.id.news_source);
            linearLabel = view.findViewById(R.id.linear_label);
            tvTag = view.findViewById(R.id.tag);
            viewMagin = view.findViewById(R.id.view_magin);
            // Fetched once when the holder is created and reused for every item the holder later
            // binds.
            config = AppConfiger.getInstance().getConfig(view.getContext());
            CommonUtils.setTextSpance(this.title);
            // Created once per holder; it uses the item last stored by onBindViewHolder, recording
            // click history before navigating.
            view.setOnClickListener(v -> {
                AutoTrackerAgent.onViewClick(v);
                HistoryHelper.clickInformation(item, title);
                NavigateUtils.navigate(view.getContext(), item);
            });
            // When showTag is false the tag stays visible and still reports the click, but the
            // jump to TagListActivity with the tag's displayed text is skipped.
            tvTag.setOnClickListener(v -> {
                AutoTrackerAgent.onViewClick(v);
                if (showTag) {
                    TagListActivity.start(v.getContext(), tvTag.getText().toString());
                }
            });
        }


    }

}
