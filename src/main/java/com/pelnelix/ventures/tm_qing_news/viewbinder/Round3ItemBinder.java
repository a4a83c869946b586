/*
 * Binds a news Information item that carries three thumbnails to one RecyclerView row for a
 * MultiType adapter. onCreateViewHolder inflates the row and builds a ViewHolder, which looks up
 * its child views once, reads the app config, prepares a rounded-corner Glide option and installs
 * the click listeners. onBindViewHolder reports the item through Track.showItem and then hands it
 * to ViewHolder.bind, which fills the text, the three images, the type badge, the label chips and
 * the class tag. The showTag flag given at construction is copied into each holder and only
 * decides whether tapping the class tag opens TagListActivity; it never changes whether the tag is
 * shown.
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

/**
 * @Description: 3张图
 */
public class Round3ItemBinder extends ItemViewBinder<Information, Round3ItemBinder.ViewHolder> {
    /**
     * Set only by the constructor and copied into each ViewHolder when it is created, so it has to
     * be fixed before the adapter starts creating rows.
     */
    private boolean showTag = true;

    public Round3ItemBinder() {
    }

    /**
     * Passing false keeps the class tag visible but makes a tap on it do nothing beyond the
     * tracking call.
     */
    public Round3ItemBinder(boolean showTag) {
        this.showTag = showTag;
    }

    @NonNull
    @Override
    protected ViewHolder onCreateViewHolder(@NonNull LayoutInflater inflater, @NonNull ViewGroup parent) {
        // attachToRoot is false because RecyclerView attaches the row itself; parent is still
        // passed so the layout params declared in the XML are resolved against it.
        View root = inflater.inflate(R.layout.tm_qing_news_round_item3_layout, parent, false);
        return new ViewHolder(root, showTag);
    }

    @Override
    protected void onBindViewHolder(@NonNull ViewHolder holder, @NonNull Information item) {
        // Runs on every bind, including rebinds of a recycled holder, so the same informationId
        // can be reported several times while the list scrolls.
        Track.showItem(item.informationId);
        holder.bind(item);
    }

    /**
     * Holds view references and per-holder Glide options; the item field is replaced on each bind,
     * so listeners that are set up once in the constructor always act on the item bound last.
     */
    class ViewHolder extends RecyclerView.ViewHolder {

        private TextView title;
        private TextView newsDate;
        private TextView newsSource;
        private ImageView iv1;
        private ImageView iv2;
        private ImageView iv3;
        private TextView tvType;
        private LinearLayout linearLabel;
        private TextView tvTag;
        /**
         * Read by the click listeners at tap time rather than captured when they are created,
         * which is what lets a recycled row follow its new item.
         */
        private Information item;
        private View viewMagin;
        private AppConfig.Config config;
        private RequestOptions options;

        public ViewHolder(View itemView, boolean showTag) {
            super(itemView);
            title = itemView.findViewById(R.id.news_title);
            newsDate = itemView.findViewById(R.id.news_date);
            newsSource = itemView.findViewById(R.id.news_source);

            iv1 = itemView.findViewById(R.id.frame1_iv);
            iv2 = itemView.findViewById(R.id.frame2_iv);
            iv3 = itemView.findViewById(R.id.frame3_iv);

            tvType = itemView.findViewById(R.id.type);

            linearLabel = itemView.findViewById(R.id.linear_label);
            tvTag = itemView.findViewById(R.id.tag);
            viewMagin = itemView.findViewById(R.id.view_magin);
            CommonUtils.setTextSpance(title);
            config = AppConfiger.getInstance().getConfig(itemView.getContext());
            // Built once per holder and reused on every bind, so the rounded-corner transformation
            // is not recreated while scrolling.
            options = new RequestOptions()
                    .transform(new RoundTransformation(CommonUtils.dip2px(itemView.getContext(), 6)));
            // The tracker call comes first, then navigation, then HistoryHelper receives the item
            // together with the title view.
            itemView.setOnClickListener(v -> {
                AutoTrackerAgent.onViewClick(v);
                NavigateUtils.navigate(itemView.getContext(), item);
                HistoryHelper.clickInformation(item, title);
            });
            // The tracker call runs on every tag tap; only the navigation depends on showTag. The
            // argument is the tag's visible text, which bind sets from item.className.
            tvTag.setOnClickListener(v -> {
                AutoTrackerAgent.onViewClick(v);
                if (showTag) {
                    TagListActivity.start(v.getContext(), tvTag.getText().toString());
                }
            });
        }

        void bind(Information item) {
            this.item = item;
            // INVISIBLE rather than GONE keeps the source view's space in the layout whether or
            // not the item has a source.
            if (TextUtils.isEmpty(item.resource)) {
                newsSource.setVisibility(View.INVISIBLE);
            } else {
                newsSource.setVisibility(View.VISIBLE);
                newsSource.setText(item.resource);
            }
            newsDate.setText(item.time);
            HistoryHelper.bind(item, title);
            // The last argument is 3 here, while the single-image binders pass 1.
            LabelHelper.showTopTitle(title, item, 3);
            // thumbnail is read as a comma-separated list, one entry per ImageView; for example
            // "a.jpg,b.jpg,c.jpg" gives three entries.
            String[] resArr = item.thumbnail.split(",");
            // Stays null unless the split gives exactly three parts; with four URLs, for example,
            // iv3 is loaded with null and Glide shows the placeholder image instead of any URL.
            String roundImage3=null;
            if (resArr.length == 3) {
                roundImage3 = resArr[2];
            }
            // Only this branch applies the rounded-corner options; a null config or any other
            // picType loads the same three sources without them.
            if(config!=null && "yj".equals(config.picType)){
                GlideApp.with(iv1).load(resArr[0])
                        .apply(options)
                        .placeholder(R.mipmap.tm_qing_news_placeholder)
                        .error(R.mipmap.tm_qing_news_placeholder)
                        .into(iv1);

                GlideApp.with(iv2).load(resArr[1])
                        .apply(options)
                        .placeholder(R.mipmap.tm_qing_news_placeholder)
                        .error(R.mipmap.tm_qing_news_placeholder)
                        .into(iv2);

                GlideApp.with(iv3).load(roundImage3)
                        .apply(options)
                        .placeholder(R.mipmap.tm_qing_news_placeholder)
                        .error(R.mipmap.tm_qing_news_placeholder)
                        .into(iv3);
            }else{
                GlideApp.with(iv1).load(resArr[0])
                        .placeholder(R.mipmap.tm_qing_news_placeholder)
                        .error(R.mipmap.tm_qing_news_placeholder)
                        .into(iv1);

                GlideApp.with(iv2).load(resArr[1])
                        .placeholder(R.mipmap.tm_qing_news_placeholder)
                        .error(R.mipmap.tm_qing_news_placeholder)
                        .into(iv2);

                GlideApp.with(iv3).load(roundImage3)
                        .placeholder(R.mipmap.tm_qing_news_placeholder)
                        .error(R.mipmap.tm_qing_news_placeholder)
                        .into(iv3);
            }


            // A null type hides the badge with INVISIBLE so its space is kept; otherwise only the
            // left drawable is replaced, and the top, right and bottom drawables (indices 1 to 3
            // of getCompoundDrawables) are passed back unchanged.
            NavigateUtils.Type type = NavigateUtils.getNavigateType(item);
            if (type == null) {
                tvType.setVisibility(View.INVISIBLE);
            } else {
                tvType.setVisibility(View.VISIBLE);
                Drawable playDrawable = tvType.getContext().getDrawable(type.resId);
                tvType.setCompoundDrawablesWithIntrinsicBounds(playDrawable, tvType.getCompoundDrawables()[1], tvType.getCompoundDrawables()[2], tvType.getCompoundDrawables()[3]);
                tvType.setText(type.name);
            }

            // Needed because holders are recycled; without it the chips of the previous item would
            // stay in the row next to the new ones.
            linearLabel.removeAllViews();
            if (!TextUtils.isEmpty(item.tagWords)) {
                // The regex [|] matches a literal pipe, since a bare "|" would split between every
                // character; "a|b" yields two chips, while "a||b" yields three, the middle one
                // empty.
                String[] tags = item.tagWords.split("[|]");
                for (int i = 0; i < tags.length; i++) {
                    View labelView = LayoutInflater.from(itemView.getContext()).inflate(R.layout.item_tm_qing_news_label_layout, linearLabel, false);
                    TextView labelTV = labelView.findViewById(R.id.lable_type);
                    labelTV.setText(tags[i]);
                    TagHelper.setBackGround(labelView);
                    linearLabel.addView(labelView, i);
                }
            }

            // The tag and viewMagin are always toggled in opposite directions: a shown tag hides
            // viewMagin, and a hidden tag shows it.
            if (config.isShowClassTag && !TextUtils.isEmpty(item.className)) {
                tvTag.setVisibility(View.VISIBLE);
                viewMagin.setVisibility(View.GONE);
                tvTag.setText(item.className);
            } else {
                tvTag.setVisibility(View.GONE);
                viewMagin.setVisibility(View.VISIBLE);
            }
        }
    }
}
