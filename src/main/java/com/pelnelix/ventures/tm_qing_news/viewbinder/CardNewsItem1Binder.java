/*
 * Binds an Information item to a card with one thumbnail, and switches the card to live state for
 * items from the fslive module. onCreateViewHolder inflates the layout, and the ViewHolder, built
 * on BaseViewHolder, looks up views, colors the pinned badge text and makes the whole row
 * clickable. onBindViewHolder stores the item and fills source, date and title, then loads the
 * first thumbnail with Glide. It next sets live or non-live state through BaseViewHolder members,
 * rebuilds the tag labels and finally shows the navigation type icon and name. The click listener
 * uses the holder's item field at tap time.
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

import com.ixnevex.tmkit.dev.track2.AutoTrackerAgent;
import com.pelnelix.ventures.GlideApp;
import com.pelnelix.ventures.tm_qing_news.R;
import com.pelnelix.ventures.tm_qing_news.adapter.BaseViewHolder;
import com.pelnelix.ventures.tm_qing_news.common.CommonUtils;
import com.pelnelix.ventures.tm_qing_news.common.NavigateUtils;
import com.pelnelix.ventures.tm_qing_news.common.TagHelper;
import com.pelnelix.ventures.tm_qing_news.common.Track;
import com.pelnelix.ventures.tm_qing_news.config.ServerConfig;
import com.pelnelix.ventures.tm_qing_news.db.HistoryHelper;
import com.pelnelix.ventures.tm_qing_news.pojo.Information;

import me.drakeet.multitype.ItemViewBinder;

public class CardNewsItem1Binder extends ItemViewBinder<Information, CardNewsItem1Binder.ViewHolder> {

    @NonNull
    @Override
    protected ViewHolder onCreateViewHolder(@NonNull LayoutInflater inflater, @NonNull ViewGroup parent) {

        View root = inflater.inflate(R.layout.tm_qing_news_news_item1_style_card_layout, parent, false);
        return new ViewHolder(root);
    }

    @Override
    protected void onBindViewHolder(@NonNull ViewHolder holder, @NonNull Information item) {

        // Set first so the row click listener navigates with this item.
        holder.item = item;
        Track.showItem(item.informationId);

        if(TextUtils.isEmpty(item.resource)) {
            holder.newsSource.setVisibility(View.GONE);
        }else {
            holder.newsSource.setVisibility(View.VISIBLE);
            holder.newsSource.setText(item.resource);
        }
        holder.newsDate.setText(item.time);

        // HistoryHelper.bind sees the title view before the headline is written into it.
        HistoryHelper.bind(item,holder.title);
        holder.title.setText(item.informationTitle);

        // Only top == 1 shows the pinned badge; any other value hides it again on a reused holder.
        if(item.top==1){
            holder.tvTop.setVisibility(View.VISIBLE);
        }else{
            holder.tvTop.setVisibility(View.GONE);
        }
        // thumbnail holds comma-separated URLs, and only the first piece is used: "a.jpg,b.jpg"
        // loads a.jpg, and a value with no comma is taken whole. The same placeholder shows while
        // loading and on error.
        String[] thumbnails = item.thumbnail.split(",");
        GlideApp.with(holder.newsThumbnail)
                .load(thumbnails[0])
                .placeholder(R.mipmap.tm_qing_news_placeholder)
                .error(R.mipmap.tm_qing_news_placeholder)
                .into(holder.newsThumbnail);

        //直播
        if ("fslive".equals(item.moduleName)) {
            // moduleInfo is copied onto the holder before setLive() is called, since setLive takes
            // no argument.
            holder.moduleInfo = item.moduleInfo;

            holder.setLive();

        } else {//非直播
            // Non-live items hide the live badge and reset the live-down state, so a holder last
            // used for a live item does not keep showing them.
            holder.liveState.setVisibility(View.GONE);
            holder.setLiveDownViewState(false);
        }

        // Labels from the holder's previous item are removed before this item's are added.
        holder.linearLabel.removeAllViews();
        if(!TextUtils.isEmpty(item.tagWords)){
            String[] labelArry = item.tagWords.split("[|]");

            for (int h = 0; h < labelArry.length; h++) {
                View labelLayout = LayoutInflater.from(holder.itemView.getContext()).inflate(R.layout.item_tm_qing_news_label_layout, holder.linearLabel, false);
                TextView labelType = labelLayout.findViewById(R.id.lable_type);
                labelType.setText(labelArry[h]);
                TagHelper.setBackGround(labelLayout);
                holder.linearLabel.addView(labelLayout,h);
            }
        }

        NavigateUtils.Type type = NavigateUtils.getNavigateType(item);
        // INVISIBLE rather than GONE keeps the type view's space in the layout when no navigation
        // type is found.
        if(type==null){
            holder.tvType.setVisibility(View.INVISIBLE);
        }else{
            holder.tvType.setVisibility(View.VISIBLE);
            Drawable drawable = holder.tvType.getContext().getDrawable(type.resId);
            // getCompoundDrawables returns left, top, right, bottom; only the left slot takes the
            // type icon, and indices 1 to 3 keep the existing top, right and bottom drawables.
            holder.tvType.setCompoundDrawablesWithIntrinsicBounds(drawable,holder.tvType.getCompoundDrawables()[1],holder.tvType.getCompoundDrawables()[2],holder.tvType.getCompoundDrawables()[3]);
            holder.tvType.setText(type.name);
        }
    }


    /**
     * Static holder on BaseViewHolder, which supplies the liveState, moduleInfo, setLive and
     * setLiveDownViewState members used in onBindViewHolder.
     */
    static class ViewHolder extends BaseViewHolder{

        private Information item;

        private TextView title;
        private TextView newsDate;
        private TextView newsSource ;
        private ImageView newsThumbnail;
        private TextView tvType;
        private TextView tvTop;
        private LinearLayout linearLabel;


        ViewHolder(View view) {
            super(view);

            this.title = view.findViewById(R.id.news_title) ;
            this.newsDate = view.findViewById(R.id.news_date) ;
            this.newsSource = view.findViewById(R.id.news_source) ;
            this.newsThumbnail = view.findViewById(R.id.news_thumbnail) ;
            this.tvType = view.findViewById(R.id.type);
            this.tvTop = view.findViewById(R.id.news_top) ;
            // The badge text takes the ServerConfig theme color once, at construction; this holder
            // leaves the badge background untinted.
            tvTop.setTextColor(ServerConfig.getThemeColor(view.getContext()));
            this.linearLabel = view.findViewById(R.id.linear_label);

            CommonUtils.setTextSpance(title);

            // The whole row navigates on tap, and the click then goes to HistoryHelper with the
            // title view.
            view.setOnClickListener(v -> {
                AutoTrackerAgent.onViewClick(v);
                NavigateUtils.navigate(view.getContext(), item);
                HistoryHelper.clickInformation(item,title);
            });

        }


    }
}
