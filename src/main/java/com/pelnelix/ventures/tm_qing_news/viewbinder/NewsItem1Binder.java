/*
 * Renders a news entry with a single thumbnail, a live-state badge and a navigation-type label. It
 * uses the same create-then-bind cycle as the text-only binder. onCreateViewHolder builds a
 * ViewHolder that finds its views, prepares rounded-corner Glide options and installs click
 * listeners, and onBindViewHolder stores the Information in the holder and refills every view from
 * it. The holder extends BaseViewHolder, which supplies the config, liveState, moduleInfo and
 * setLive used while binding.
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

public class NewsItem1Binder extends ItemViewBinder<Information, NewsItem1Binder.ViewHolder> {

    /**
     * Copied into each holder at creation; it only controls whether tapping the class tag opens
     * the tag list.
     */
    protected boolean showTag = true;

    public NewsItem1Binder() {
    }

    public NewsItem1Binder(boolean showTag) {
        this.showTag = showTag;
    }

    @NonNull
    @Override
    protected ViewHolder onCreateViewHolder(@NonNull LayoutInflater inflater, @NonNull ViewGroup parent) {
        View view = inflater.inflate(R.layout.tm_qing_news_news_item1_layout, parent, false);
        return new ViewHolder(view, showTag);
    }

    @Override
    protected void onBindViewHolder(@NonNull ViewHolder viewHolder, @NonNull Information information) {
        // Stored first so the constructor's click listener, which reads item when clicked, acts on
        // this entry and not on the one the recycled holder showed before.
        viewHolder.item = information;
        // Reported on every bind, rebinding of recycled holders included.
        Track.showItem(information.informationId);
        if (TextUtils.isEmpty(information.resource)) {
            viewHolder.newsSource.setVisibility(View.GONE);
        } else {
            viewHolder.newsSource.setVisibility(View.VISIBLE);
            viewHolder.newsSource.setText(information.resource);
        }
        viewHolder.newsDate.setText(information.time);
        //数据绑定
        HistoryHelper.bind(information, viewHolder.title);
        LabelHelper.showTopTitle(viewHolder.title, information, 1);
        // thumbnail may hold several comma-separated URLs and only the first is shown, so
        // "a.jpg,b.jpg" loads a.jpg; a value with no comma is used whole.
        String[] newsThumbnails = information.thumbnail.split(",");
        // Rounded-corner options are applied only when picType equals "yj", and a null config
        // takes the plain path. Both paths show the placeholder mipmap while loading and on
        // failure.
        if (viewHolder.config != null && "yj".equals(viewHolder.config.picType)) {
            GlideApp.with(viewHolder.newsThumbnail).load(newsThumbnails[0]).placeholder(R.mipmap.tm_qing_news_placeholder).error(R.mipmap.tm_qing_news_placeholder).apply(viewHolder.options).into(viewHolder.newsThumbnail);
        } else {
            GlideApp.with(viewHolder.newsThumbnail).load(newsThumbnails[0]).placeholder(R.mipmap.tm_qing_news_placeholder).error(R.mipmap.tm_qing_news_placeholder).into(viewHolder.newsThumbnail);
        }
        // For the "fslive" module the live data is handed to the base holder and shown through
        // setLive; otherwise the badge is hidden so a recycled live row does not keep it.
        if ("fslive".equals(information.moduleName)) {
            viewHolder.moduleInfo = information.moduleInfo;
            viewHolder.setLive();
        } else {
            viewHolder.liveState.setVisibility(View.GONE);
        }
        NavigateUtils.Type type = NavigateUtils.getNavigateType(information);
        // INVISIBLE rather than GONE keeps the label's space, so rows without a navigation type
        // keep the same layout.
        if (type == null) {
            viewHolder.tvType.setVisibility(View.INVISIBLE);
        } else {
            viewHolder.tvType.setVisibility(View.VISIBLE);
            Drawable drawableLeft = viewHolder.tvType.getContext().getDrawable(type.resId);
            // getCompoundDrawables returns left, top, right and bottom in that order. Only the
            // left slot is replaced, indices 1 to 3 are passed back unchanged, and each drawable
            // is drawn at its intrinsic size.
            viewHolder.tvType.setCompoundDrawablesWithIntrinsicBounds(drawableLeft, viewHolder.tvType.getCompoundDrawables()[1], viewHolder.tvType.getCompoundDrawables()[2], viewHolder.tvType.getCompoundDrawables()[3]);
            viewHolder.tvType.setText(type.name);
        }
        //标签
        viewHolder.linearLabel.removeAllViews();
        // The previous labels were removed just above. "[|]" matches a literal pipe, so "hot|new"
        // gives two labels in that order.
        if (!TextUtils.isEmpty(information.tagWords)) {
            String[] lable = information.tagWords.split("[|]");
            for (int i = 0; i < lable.length; i++) {
                View inflate = LayoutInflater.from(viewHolder.itemView.getContext()).inflate(R.layout.item_tm_qing_news_label_layout, viewHolder.linearLabel, false);
                ((TextView) inflate.findViewById(R.id.lable_type)).setText(lable[i]);
                TagHelper.setBackGround(inflate);
                viewHolder.linearLabel.addView(inflate, i);
            }
        }
        // Exactly one of tvTag and viewMagin is visible; the tag needs both the config switch and
        // a non-empty className.
        if (!viewHolder.config.isShowClassTag || TextUtils.isEmpty(information.className)) {
            viewHolder.tvTag.setVisibility(View.GONE);
            viewHolder.viewMagin.setVisibility(View.VISIBLE);
        } else {
            viewHolder.tvTag.setVisibility(View.VISIBLE);
            viewHolder.viewMagin.setVisibility(View.GONE);
            viewHolder.tvTag.setText(information.className);
        }
    }

    static class ViewHolder extends BaseViewHolder {
        private Information item;
        private TextView title;
        private TextView newsDate;
        private TextView newsSource;
        private ImageView newsThumbnail;
        private TextView tvType;
        private LinearLayout linearLabel;
        private TextView tvTag;
        private View viewMagin;

        /**
         * Built once per holder and used only on the "yj" image path.
         */
        private RequestOptions options;

        ViewHolder(View view, boolean showTag) {
            super(view);
            title = view.findViewById(R.id.news_title);
            newsDate = view.findViewById(R.id.news_date);
            newsSource = view.findViewById(R.id.news_source);
            newsThumbnail = view.findViewById(R.id.news_thumbnail);
            tvType = view.findViewById(R.id.type);
            linearLabel = view.findViewById(R.id.linear_label);
            tvTag = view.findViewById(R.id.tag);
            viewMagin = view.findViewById(R.id.view_magin);
            // The corner transformation is built from 6 dp passed through CommonUtils.dip2px.
            options = new RequestOptions().transform(new RoundTransformation(CommonUtils.dip2px(view.getContext(), 6.0F)));
            CommonUtils.setTextSpance(this.title);
            // Created once; records click history against the title, then navigates, using the
            // item stored by the latest bind.
            view.setOnClickListener(v -> {
                AutoTrackerAgent.onViewClick(v);
                HistoryHelper.clickInformation(item, title);
                NavigateUtils.navigate(view.getContext(), item);
            });
            // With showTag false the tap is still reported, but TagListActivity is not started.
            tvTag.setOnClickListener(v -> {
                AutoTrackerAgent.onViewClick(v);
                if (showTag) {
                    TagListActivity.start(v.getContext(), tvTag.getText().toString());
                }
            });
        }

    }

}
