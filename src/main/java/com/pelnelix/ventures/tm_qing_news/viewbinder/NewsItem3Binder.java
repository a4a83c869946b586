/*
 * Renders a news entry with a row of three thumbnails. Unlike the other binders, onBindViewHolder
 * only reports the impression and hands off to ViewHolder.bind, which stores the item and refills
 * every view, so all per-item logic lives in the holder. The constructor runs once per holder: it
 * finds the views, builds rounded-corner Glide options, reads the app config and installs click
 * listeners. Those listeners read the item field that the latest bind set.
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
import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.request.RequestOptions;
import com.ixnevex.tmkit.dev.track2.AutoTrackerAgent;
import com.pelnelix.ventures.GlideApp;
import com.pelnelix.ventures.devkit.pojo.AppConfig;
import com.pelnelix.ventures.tm_qing_news.R;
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

public class NewsItem3Binder extends ItemViewBinder<Information, NewsItem3Binder.ViewHolder> {

    /**
     * Passed to each holder on creation; when false, tapping the class tag does not open the tag
     * list.
     */
    protected boolean showTag = true;

    public NewsItem3Binder() {
    }

    public NewsItem3Binder(boolean showTag) {
        this.showTag = showTag;
    }


    @NonNull
    @Override
    protected ViewHolder onCreateViewHolder(@NonNull LayoutInflater inflater, @NonNull ViewGroup parent) {
        View view = inflater.inflate(R.layout.tm_qing_news_news_item3_layout, parent, false);
        return new ViewHolder(view, showTag);
    }

    @Override
    protected void onBindViewHolder(@NonNull ViewHolder viewHolder, @NonNull Information information) {
        // The impression is reported before binding, on every bind including rebinds of recycled
        // holders.
        Track.showItem(information.informationId);
        viewHolder.bind(information);
    }

    static class ViewHolder extends RecyclerView.ViewHolder {
        private Information item;
        private TextView title;
        private TextView newsDate;
        private TextView newsSource;
        /**
         * Filled from the comma-separated entries of the item's thumbnail, in order.
         */
        private ImageView iv1, iv2, iv3;
        private TextView tvType;
        private LinearLayout linearLabel;
        private TextView tvTag;
        private View viewMagin;
        private RequestOptions options;
        /**
         * Read once in the constructor and reused for every item this holder binds.
         */
        private AppConfig.Config config;

        ViewHolder(View view, boolean showTag) {
            super(view);
            title = view.findViewById(R.id.news_title);
            newsDate = view.findViewById(R.id.news_date);
            newsSource = view.findViewById(R.id.news_source);
            iv1 = view.findViewById(R.id.frame1_iv);
            iv2 = view.findViewById(R.id.frame2_iv);
            iv3 = view.findViewById(R.id.frame3_iv);
            tvType = view.findViewById(R.id.type);
            linearLabel = view.findViewById(R.id.linear_label);
            tvTag = view.findViewById(R.id.tag);
            viewMagin = view.findViewById(R.id.view_magin);
            options = new RequestOptions().transform(new RoundTransformation(CommonUtils.dip2px(view.getContext(), 6.0F)));
            config = AppConfiger.getInstance().getConfig(view.getContext());
            CommonUtils.setTextSpance(this.title);
            // Navigates first, then records the click against the title, both using the item
            // stored by the most recent bind.
            view.setOnClickListener(v -> {
                AutoTrackerAgent.onViewClick(v);
                NavigateUtils.navigate(view.getContext(), item);
                HistoryHelper.clickInformation(item, title);
            });
            // The tap is always reported; the tag list opens with the tag's displayed text only
            // when showTag is true.
            tvTag.setOnClickListener(v -> {
                AutoTrackerAgent.onViewClick(v);
                if (showTag) {
                    TagListActivity.start(v.getContext(), tvTag.getText().toString());
                }
            });
        }

        /**
         * Sets item first so the row click listener acts on this entry. Every view is reset on
         * each call because the holder is reused for other items.
         */
        void bind(Information item) {
            this.item = item;
            // Both branches set visibility so a source hidden for one item does not stay hidden
            // for the next.
            if (TextUtils.isEmpty(item.resource)) {
                newsSource.setVisibility(View.GONE);
            } else {
                newsSource.setVisibility(View.VISIBLE);
                newsSource.setText(item.resource);
            }
            newsDate.setText(item.time);
            //数据绑定
            HistoryHelper.bind(item, title);
            LabelHelper.showTopTitle(title, item, 3);
            // frameImgs[0] and frameImgs[1] are read unconditionally, so thumbnail needs at least
            // two comma-separated entries. The third image is used only with exactly three:
            // "a,b,c" fills all three slots, while "a,b" or "a,b,c,d" leave iv3Uri null.
            String[] frameImgs = item.thumbnail.split(",");
            String iv3Uri = null;
            if (frameImgs.length == 3) {
                iv3Uri = frameImgs[2];
            }
            // Rounded options apply only when picType equals "yj". When iv3Uri is null Glide shows
            // the error drawable for iv3, which here is the same placeholder mipmap.
            if (config != null && "yj".equals(config.picType)) {
                GlideApp.with(iv1).load(frameImgs[0]).placeholder(R.mipmap.tm_qing_news_placeholder).error(R.mipmap.tm_qing_news_placeholder).apply(options).into(iv1);
                GlideApp.with(iv2).load(frameImgs[1]).placeholder(R.mipmap.tm_qing_news_placeholder).error(R.mipmap.tm_qing_news_placeholder).apply(options).into(iv2);
                GlideApp.with(iv3).load(iv3Uri).placeholder(R.mipmap.tm_qing_news_placeholder).error(R.mipmap.tm_qing_news_placeholder).apply(options).into(iv3);
            } else {
                GlideApp.with(iv1).load(frameImgs[0]).placeholder(R.mipmap.tm_qing_news_placeholder).error(R.mipmap.tm_qing_news_placeholder).into(iv1);
                GlideApp.with(iv2).load(frameImgs[1]).placeholder(R.mipmap.tm_qing_news_placeholder).error(R.mipmap.tm_qing_news_placeholder).into(iv2);
                GlideApp.with(iv3).load(iv3Uri).placeholder(R.mipmap.tm_qing_news_placeholder).error(R.mipmap.tm_qing_news_placeholder).into(iv3);
            }
            NavigateUtils.Type type = NavigateUtils.getNavigateType(item);
            if (type == null) {
                // INVISIBLE keeps the label's space, so the row layout does not shift for entries
                // without a navigation type.
                tvType.setVisibility(View.INVISIBLE);
            } else {
                tvType.setVisibility(View.VISIBLE);
                Drawable drawableLeft = tvType.getContext().getDrawable(type.resId);
                // Index 0 of getCompoundDrawables is the left slot, the only one replaced; top,
                // right and bottom are passed back unchanged.
                tvType.setCompoundDrawablesWithIntrinsicBounds(drawableLeft, tvType.getCompoundDrawables()[1], tvType.getCompoundDrawables()[2], tvType.getCompoundDrawables()[3]);
                tvType.setText(type.name);
            }
            // Cleared first so labels from the item this holder showed before do not accumulate.
            linearLabel.removeAllViews();
            if (!TextUtils.isEmpty(item.tagWords)) {
                // "[|]" matches a literal pipe; "a|b" gives two labels, added in order at index i.
                String[] lable = item.tagWords.split("[|]");
                for (int i = 0; i < lable.length; i++) {
                    // Inflated with linearLabel as parent for its layout params but attached only
                    // by addView below.
                    View inflate = LayoutInflater.from(itemView.getContext()).inflate(R.layout.item_tm_qing_news_label_layout, linearLabel, false);
                    ((TextView) inflate.findViewById(R.id.lable_type)).setText(lable[i]);
                    TagHelper.setBackGround(inflate);
                    linearLabel.addView(inflate, i);
                }
            }
            // Exactly one of tvTag and viewMagin is shown; the tag needs config.isShowClassTag and
            // a non-empty className.
            if (!config.isShowClassTag || TextUtils.isEmpty(item.className)) {
                tvTag.setVisibility(View.GONE);
                viewMagin.setVisibility(View.VISIBLE);
            } else {
                tvTag.setVisibility(View.VISIBLE);
                viewMagin.setVisibility(View.GONE);
                tvTag.setText(item.className);
            }
        }
    }

}
