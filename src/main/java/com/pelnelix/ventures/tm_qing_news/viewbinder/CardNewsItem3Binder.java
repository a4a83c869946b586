/*
 * Binds an Information item to a card showing three thumbnails in a row. onCreateViewHolder
 * inflates the layout, and the ViewHolder constructor looks up views, tints the pinned badge from
 * the theme color and makes the whole row clickable. onBindViewHolder calls Track.showItem and
 * passes everything else to the holder's bind. bind stores the item, then fills source, date,
 * title, pinned badge, the three images, the navigation type and the tag labels in that order. The
 * click listener reads the stored item at tap time, so it acts on the item from the latest bind.
 */
package com.pelnelix.ventures.tm_qing_news.viewbinder;

import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.GradientDrawable;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.ixnevex.tmkit.dev.track2.AutoTrackerAgent;
import com.pelnelix.ventures.GlideApp;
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

public class CardNewsItem3Binder extends ItemViewBinder<Information, CardNewsItem3Binder.ViewHolder> {

    @NonNull
    @Override
    protected ViewHolder onCreateViewHolder(@NonNull LayoutInflater inflater, @NonNull ViewGroup parent) {
        View root = inflater.inflate(R.layout.tm_qing_news_news_item3_style_card_layout, parent, false);
        return new ViewHolder(root);
    }

    @Override
    protected void onBindViewHolder(@NonNull CardNewsItem3Binder.ViewHolder holder, @NonNull Information item) {
        Track.showItem(item.informationId);
        // All view filling happens in ViewHolder.bind; the binder only makes the Track call.
        holder.bind(item);
    }

    /**
     * Static holder with the bound item, three image views and the text views; bind is where new
     * data enters.
     */
    static class ViewHolder extends RecyclerView.ViewHolder {

        private Information item;

        private TextView title;
        private TextView newsDate;
        private TextView newsSource;
        private ImageView iv1,iv2,iv3;
        private TextView tvType;
        private TextView tvTop;
        private LinearLayout linearLabel;

        ViewHolder(View view) {
            super(view);

            this.title = view.findViewById(R.id.news_title) ;
            this.newsDate = view.findViewById(R.id.news_date) ;
            this.newsSource = view.findViewById(R.id.news_source) ;
            this.iv1 = view.findViewById(R.id.frame1_iv) ;
            this.iv2 = view.findViewById(R.id.frame2_iv) ;
            this.iv3 = view.findViewById(R.id.frame3_iv) ;
            this.tvType = view.findViewById(R.id.type) ;
            this.tvTop = view.findViewById(R.id.news_top) ;
            // The theme string gets a 0x33 alpha prefix, so #0088FF becomes #330088FF, a roughly
            // 20% opaque tint. mutate() limits the change to this view's background, which must be
            // a GradientDrawable.
            String colorStr = TMSharedPUtil.getTMThemeColor(view.getContext());
            GradientDrawable drawable = (GradientDrawable) tvTop.getBackground().mutate();
            drawable.setColor(Color.parseColor(colorStr.replace("#", "#33")));
            tvTop.setTextColor(ServerConfig.getThemeColor(view.getContext()));
            this.linearLabel = view.findViewById(R.id.linear_label);

            CommonUtils.setTextSpance(title);

            // Navigates, then records the click with HistoryHelper, always using the item field as
            // last set by bind.
            view.setOnClickListener(v -> {
                AutoTrackerAgent.onViewClick(v);
                NavigateUtils.navigate(view.getContext(), item);
                HistoryHelper.clickInformation(item,title);
            });


        }

        void bind(Information item){

            // Stored first so the constructor's click listener picks up this item.
            this.item = item;
            if(TextUtils.isEmpty(item.resource)) {
                newsSource.setVisibility(View.GONE);
            }else {
                newsSource.setVisibility(View.VISIBLE);
                newsSource.setText(item.resource);
            }
            newsDate.setText(item.time);
            HistoryHelper.bind(item,title);
            title.setText(item.informationTitle);

            // Only top == 1 shows the badge; other values hide it on the reused holder.
            if(item.top==1){
                tvTop.setVisibility(View.VISIBLE);
            }else{
                tvTop.setVisibility(View.GONE);
            }

            // thumbnail is split on commas, and the first two pieces go to iv1 and iv2 in order;
            // "a,b,c" loads a, b and c into the three slots.
            String[] thumbnails = item.thumbnail.split(",");
            GlideApp.with(iv1)
                    .load(thumbnails[0])
                    .placeholder(R.mipmap.tm_qing_news_placeholder)
                    .error(R.mipmap.tm_qing_news_placeholder)
                    .into(iv1);
            GlideApp.with(iv2)
                    .load(thumbnails[1])
                    .placeholder(R.mipmap.tm_qing_news_placeholder)
                    .error(R.mipmap.tm_qing_news_placeholder)
                    .into(iv2);
            // The third image loads only when there are exactly three pieces. For any other count
            // picStr stays null, and iv3 shows the placeholder drawable, used for both placeholder
            // and error, instead of an image from an earlier bind. "a,b,c,d" therefore fills only
            // iv1 and iv2 with images.
            String picStr=null;
            if(thumbnails.length==3){
                picStr=thumbnails[2];
            }
            GlideApp.with(iv3)
                    .load(picStr)
                    .placeholder(R.mipmap.tm_qing_news_placeholder)
                    .error(R.mipmap.tm_qing_news_placeholder)
                    .into(iv3);

            NavigateUtils.Type type = NavigateUtils.getNavigateType(item);
            if(type==null){
                // INVISIBLE keeps the type view's space when the item has no navigation type.
                tvType.setVisibility(View.INVISIBLE);
            }else{
                tvType.setVisibility(View.VISIBLE);
                Drawable drawable = tvType.getContext().getDrawable(type.resId);
                // Only the left compound drawable is replaced; indices 1 to 3 (top, right, bottom)
                // are passed back unchanged.
                tvType.setCompoundDrawablesWithIntrinsicBounds(drawable,tvType.getCompoundDrawables()[1],tvType.getCompoundDrawables()[2],tvType.getCompoundDrawables()[3]);

                tvType.setText(type.name);
            }

            // Labels from the previous item on this holder are removed before new ones are added.
            linearLabel.removeAllViews();
            if(!TextUtils.isEmpty(item.tagWords)){
                // [|] is a literal pipe; "a|b|c" gives three labels in that order.
                String[] labelArry = item.tagWords.split("[|]");

                for (int h = 0; h < labelArry.length; h++) {
                    View labelLayout = LayoutInflater.from(itemView.getContext()).inflate(R.layout.item_tm_qing_news_label_layout, linearLabel, false);
                    TextView labelType = labelLayout.findViewById(R.id.lable_type);
                    labelType.setText(labelArry[h]);
                    TagHelper.setBackGround(labelLayout);
                    // Index h equals the child count at that moment, so labels are appended in
                    // tagWords order.
                    linearLabel.addView(labelLayout,h);
                }
            }


        }
    }
}
