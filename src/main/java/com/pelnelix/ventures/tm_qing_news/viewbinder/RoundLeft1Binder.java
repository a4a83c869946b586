/*
 * Binds a news Information item with one thumbnail to a left-image row layout. onCreateViewHolder
 * builds a ViewHolder that resolves its views, the config and the Glide options once and installs
 * the row and tag click listeners. onBindViewHolder stores the item on the holder and fills the
 * source, date, title, image, type badge or live state, label chips and class tag. It pairs
 * single-image binding with the class tag and showTag flag, and it also hides the type badge for
 * items whose top field is 1.
 */
package com.pelnelix.ventures.tm_qing_news.viewbinder;

import android.graphics.drawable.Drawable;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;

import com.bumptech.glide.request.RequestOptions;
import com.ixnevex.tmkit.dev.track2.AutoTrackerAgent;
import com.pelnelix.ventures.GlideApp;
import com.pelnelix.ventures.tm_qing_news.R;
import com.pelnelix.ventures.tm_qing_news.adapter.BaseViewHolder;
import com.pelnelix.ventures.tm_qing_news.common.AppConfiger;
import com.pelnelix.ventures.tm_qing_news.common.CommonUtils;
import com.pelnelix.ventures.tm_qing_news.common.LabelHelper;
import com.pelnelix.ventures.tm_qing_news.common.NavigateUtils;
import com.pelnelix.ventures.tm_qing_news.common.RoundTransformation;
import com.pelnelix.ventures.tm_qing_news.common.TagHelper;
import com.pelnelix.ventures.tm_qing_news.common.Track;
import com.pelnelix.ventures.tm_qing_news.db.HistoryHelper;
import com.pelnelix.ventures.tm_qing_news.pojo.Information;
import com.pelnelix.ventures.tm_qing_news.ui.TagListActivity;

import me.drakeet.multitype.ItemViewBinder;

public class RoundLeft1Binder extends ItemViewBinder<Information, RoundLeft1Binder.ViewHolder> {
    /**
     * protected, so subclasses can read it; it is still only passed on when a ViewHolder is
     * created, so later changes do not reach holders that already exist.
     */
    protected boolean showTag = true;

    public RoundLeft1Binder() {
    }

    /**
     * Passing false keeps the class tag visible but stops a tap from opening TagListActivity.
     */
    public RoundLeft1Binder(boolean showTag) {
        this.showTag = showTag;
    }

    @NonNull
    @Override
    protected ViewHolder onCreateViewHolder(@NonNull LayoutInflater inflater, @NonNull ViewGroup parent) {
        View root = inflater.inflate(R.layout.tm_qing_news_round_left_layout, parent, false);
        return new ViewHolder(root, showTag);
    }

    @Override
    protected void onBindViewHolder(@NonNull ViewHolder holder, @NonNull Information item) {
        // Set before anything else, so the row click listener acts on this item even if a later
        // step throws.
        holder.item = item;
        Track.showItem(item.informationId);
        if (TextUtils.isEmpty(item.resource)) {
            holder.newsSource.setVisibility(View.GONE);
        } else {
            holder.newsSource.setVisibility(View.VISIBLE);
            holder.newsSource.setText(item.resource);
        }
        holder.newsDate.setText(item.time);
        HistoryHelper.bind(item, holder.title);
        // 1 is passed here, as in the large-image binder, while the three-image binder passes 3.
        LabelHelper.showTopTitle(holder.title, item, 1);
        // Only the first comma-separated entry is loaded into the single thumbnail.
        String[] resArr = item.thumbnail.split(",");

        if (holder.config != null && "yj".equals(holder.config.picType)) {
            GlideApp.with(holder.newsThumbnail)
                    .load(resArr[0])
                    .placeholder(R.mipmap.tm_qing_news_placeholder)
                    .error(R.mipmap.tm_qing_news_placeholder)
                    .apply(holder.options)
                    .into(holder.newsThumbnail);
        } else {
            GlideApp.with(holder.newsThumbnail)
                    .load(resArr[0])
                    .placeholder(R.mipmap.tm_qing_news_placeholder)
                    .error(R.mipmap.tm_qing_news_placeholder)
                    .into(holder.newsThumbnail);
        }
        NavigateUtils.Type type = NavigateUtils.getNavigateType(item);
        // item.top == 1 is handled like a missing navigate type: the badge is hidden and the live
        // checks run, so a top item with a non-null type still shows no badge.
        if (type == null || item.top == 1) {
            holder.tvType.setVisibility(View.INVISIBLE);
            if ("fslive".equals(item.moduleName)) {
                holder.moduleInfo = item.moduleInfo;
                holder.setLive();
            } else {
                // Unlike the large-image binder, this path only hides liveState and does not call
                // setLiveDownViewState.
                holder.liveState.setVisibility(View.GONE);
            }
        } else {
            holder.tvType.setVisibility(View.VISIBLE);
            Drawable playDrawable = holder.tvType.getContext().getDrawable(type.resId);
            holder.tvType.setCompoundDrawablesWithIntrinsicBounds(playDrawable, holder.tvType.getCompoundDrawables()[1], holder.tvType.getCompoundDrawables()[2], holder.tvType.getCompoundDrawables()[3]);
            holder.tvType.setText(type.name);
        }
        // Clearing first keeps a recycled row from keeping the chips of its previous item.
        holder.linearLabel.removeAllViews();
        if (!TextUtils.isEmpty(item.tagWords)) {
            // [|] splits on a literal pipe; "a|b|c" gives three chips added at indices 0, 1 and 2.
            String[] tags = item.tagWords.split("[|]");
            for (int i = 0; i < tags.length; i++) {
                View labelView = LayoutInflater.from(holder.itemView.getContext()).inflate(R.layout.item_tm_qing_news_label_layout, holder.linearLabel, false);
                TextView labelTV = labelView.findViewById(R.id.lable_type);
                labelTV.setText(tags[i]);
                TagHelper.setBackGround(labelView);
                holder.linearLabel.addView(labelView, i);
            }
        }
        // The class tag and viewMagin are toggled opposite each other, so exactly one of them is
        // visible after each bind.
        if (holder.config.isShowClassTag && !TextUtils.isEmpty(item.className)) {
            holder.tvTag.setVisibility(View.VISIBLE);
            holder.viewMagin.setVisibility(View.GONE);
            holder.tvTag.setText(item.className);
        } else {
            holder.tvTag.setVisibility(View.GONE);
            holder.viewMagin.setVisibility(View.VISIBLE);
        }
    }

    /**
     * Carries a class tag view and a viewMagin view that the large-image holder lacks, and takes
     * the showTag flag from the binder.
     */
    class ViewHolder extends BaseViewHolder {

        private TextView title;
        private TextView newsDate;
        private TextView newsSource;
        private ImageView newsThumbnail;
        private TextView tvType;
        private LinearLayout linearLabel;
        private TextView tvTag;
        private Information item;
        private View viewMagin;
        private RequestOptions options;

        public ViewHolder(View itemView, boolean showTag) {
            super(itemView);
            title = itemView.findViewById(R.id.news_title);
            newsDate = itemView.findViewById(R.id.news_date);
            newsSource = itemView.findViewById(R.id.news_source);
            newsThumbnail = itemView.findViewById(R.id.news_thumbnail);
            tvType = itemView.findViewById(R.id.type);
            linearLabel = itemView.findViewById(R.id.linear_label);
            tvTag = itemView.findViewById(R.id.tag);
            viewMagin = itemView.findViewById(R.id.view_magin);
            // config is the BaseViewHolder field that onBindViewHolder reads for both picType and
            // isShowClassTag.
            config = AppConfiger.getInstance().getConfig(itemView.getContext());
            CommonUtils.setTextSpance(title);
            options = new RequestOptions()
                    .transform(new RoundTransformation(CommonUtils.dip2px(itemView.getContext(), 6)));
            itemView.setOnClickListener(v -> {
                AutoTrackerAgent.onViewClick(v);
                NavigateUtils.navigate(itemView.getContext(), item);
                HistoryHelper.clickInformation(item, title);
            });
            // Behaves like the lambda in the three-image holder: the tap is always tracked, and
            // TagListActivity opens with the tag's visible text only when showTag is true.
            tvTag.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    AutoTrackerAgent.onViewClick(v);
                    if (showTag) {
                        TagListActivity.start(v.getContext(), tvTag.getText().toString());
                    }
                }
            });
        }
    }
}
