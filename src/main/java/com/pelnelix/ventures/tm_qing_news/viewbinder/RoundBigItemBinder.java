/*
 * Binds a news Information item with one large thumbnail to a RecyclerView row. All of the binding
 * happens in onBindViewHolder, which writes straight into the holder's fields; the ViewHolder only
 * resolves its views, the config and the Glide options, and sets the row click listener.
 * BaseViewHolder supplies config, moduleInfo, liveState, setLive and setLiveDownViewState, which
 * the bind step uses only when the item has no navigate type.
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

import me.drakeet.multitype.ItemViewBinder;

public class RoundBigItemBinder extends ItemViewBinder<Information, RoundBigItemBinder.ViewHolder> {

    @NonNull
    @Override
    protected ViewHolder onCreateViewHolder(@NonNull LayoutInflater inflater, @NonNull ViewGroup parent) {
        View root = inflater.inflate(R.layout.tm_qing_news_round_item1_big_layout, parent, false);
        return new ViewHolder(root);
    }

    @Override
    protected void onBindViewHolder(@NonNull ViewHolder holder, @NonNull Information item) {
        Track.showItem(item.informationId);
        // The row click listener reads holder.item at tap time, so this assignment is what points
        // a recycled row at its new item.
        holder.item = item;
        if (TextUtils.isEmpty(item.resource)) {
            // GONE here, unlike the INVISIBLE used in the three-image row, so a missing source
            // also gives up its space.
            holder.newsSource.setVisibility(View.GONE);
        } else {
            holder.newsSource.setVisibility(View.VISIBLE);
            holder.newsSource.setText(item.resource);
        }
        holder.newsDate.setText(item.time);
        HistoryHelper.bind(item, holder.title);
        LabelHelper.showTopTitle(holder.title, item, 1);
        // Only the first comma-separated entry is used; a thumbnail without commas is loaded
        // whole.
        String[] resArr = item.thumbnail.split(",");

        // The rounded-corner options are applied only when a config exists and its picType
        // matches; otherwise the image loads without them.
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
        // With no navigate type, moduleName decides what happens. The literal "fslive" stores
        // moduleInfo on the holder and calls setLive, and any other value hides liveState and
        // calls setLiveDownViewState(false). When a type exists, this branch does not touch
        // liveState.
        if (type == null) {
            holder.tvType.setVisibility(View.INVISIBLE);
            if ("fslive".equals(item.moduleName)) {
                holder.moduleInfo = item.moduleInfo;
                holder.setLive();
            } else {
                holder.liveState.setVisibility(View.GONE);
                holder.setLiveDownViewState(false);
            }
        } else {
            holder.tvType.setVisibility(View.VISIBLE);
            Drawable playDrawable = holder.tvType.getContext().getDrawable(type.resId);
            holder.tvType.setCompoundDrawablesWithIntrinsicBounds(playDrawable, holder.tvType.getCompoundDrawables()[1], holder.tvType.getCompoundDrawables()[2], holder.tvType.getCompoundDrawables()[3]);
            holder.tvType.setText(type.name);
        }
        // Clearing first keeps chips from a recycled row's previous item from staying next to the
        // new ones.
        holder.linearLabel.removeAllViews();
        if (!TextUtils.isEmpty(item.tagWords)) {
            // The [|] regex splits on a literal pipe, so "a|b" becomes two chips inserted in order
            // at indices 0 and 1.
            String[] tags = item.tagWords.split("[|]");
            for (int i = 0; i < tags.length; i++) {
                View labelView = LayoutInflater.from(holder.itemView.getContext()).inflate(R.layout.item_tm_qing_news_label_layout, holder.linearLabel, false);
                TextView labelTV = labelView.findViewById(R.id.lable_type);
                labelTV.setText(tags[i]);
                TagHelper.setBackGround(labelView);
                holder.linearLabel.addView(labelView, i);
            }
        }
    }

    /**
     * Unlike the other two holders, it has no class-tag view and no showTag flag; only the whole
     * row is clickable.
     */
    class ViewHolder extends BaseViewHolder {

        private TextView title;
        private TextView newsDate;
        private TextView newsSource;
        private ImageView newsThumbnail;
        private TextView tvType;
        private LinearLayout linearLabel;
        private Information item;
        private RequestOptions options;

        public ViewHolder(View itemView) {
            super(itemView);
            title = itemView.findViewById(R.id.news_title);
            newsDate = itemView.findViewById(R.id.news_date);
            newsSource = itemView.findViewById(R.id.news_source);
            newsThumbnail = itemView.findViewById(R.id.news_thumbnail);
            tvType = itemView.findViewById(R.id.type);
            linearLabel = itemView.findViewById(R.id.linear_label);
            CommonUtils.setTextSpance(title);
            // config is a BaseViewHolder field set once per holder; onBindViewHolder checks it for
            // null before reading picType.
            config = AppConfiger.getInstance().getConfig(itemView.getContext());
            options = new RequestOptions()
                    .transform(new RoundTransformation(CommonUtils.dip2px(itemView.getContext(), 6)));
            itemView.setOnClickListener(v -> {
                AutoTrackerAgent.onViewClick(v);
                // item is the holder field that onBindViewHolder assigns, read when the tap
                // happens.
                NavigateUtils.navigate(itemView.getContext(), item);
                HistoryHelper.clickInformation(item, title);
            });
        }
    }
}
