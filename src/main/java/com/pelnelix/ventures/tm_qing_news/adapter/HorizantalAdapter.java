/*
 * Lays out Information entries as cards whose image size comes from the window width, a
 * cards-per-screen count and a height ratio. Ordinary entries and advertising entries are drawn
 * differently, and taps go to the matching NavigateUtils call. onBindViewHolder sizes the
 * thumbnail and then branches on isAdv: ads take their image, title and tag from the first
 * AdvertisResp, and other entries show image, title, time, source, a navigation-type label, live
 * state and a play icon. The click listener reads the holder's information field, which each bind
 * sets first.
 */
package com.pelnelix.ventures.tm_qing_news.adapter;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.request.RequestOptions;
import com.ixnevex.tmkit.dev.track2.AutoTrackerAgent;
import com.pelnelix.ventures.tm_qing_news.R;
import com.pelnelix.ventures.tm_qing_news.common.CommonUtils;
import com.pelnelix.ventures.tm_qing_news.common.GlideRoundTransform;
import com.pelnelix.ventures.tm_qing_news.common.NavigateUtils;
import com.pelnelix.ventures.tm_qing_news.common.UIUtils;
import com.pelnelix.ventures.tm_qing_news.pojo.AdvertisResp;
import com.pelnelix.ventures.tm_qing_news.pojo.Information;

import java.util.ArrayList;
import java.util.List;

public class HorizantalAdapter extends RecyclerView.Adapter<HorizantalAdapter.ItemViewHolder> {
    
    /**
     * The constructor replaces this with the caller's own list, so addList clears and refills that
     * same list object.
     */
    private List<Information> informationList = new ArrayList<>();

    /**
     * Image height is this fraction of image width, so 0.75 turns a 400 px wide image into 300 px
     * high.
     */
    private double widthHeight = 0.75;

    /**
     * Cards sharing the screen width. Fractional values work, and 1.5 makes each card two thirds
     * of the usable width.
     */
    private double numInScreen = 1.5;

    private Context context;

    private RequestOptions options;

    public HorizantalAdapter(List<Information> items, Context context) {
        informationList = items;
        this.context = context;
        // These shared options serve the rounded style: one drawable for loading, error and null
        // model, plus a GlideRoundTransform of 8.
        options = new RequestOptions()
                .placeholder(R.mipmap.tm_qing_news_image_details)
                .error(R.mipmap.tm_qing_news_image_details)
                .fallback(R.mipmap.tm_qing_news_image_details)
                .transform(new GlideRoundTransform(context, 8))
        ;
    }

    /**
     * Zero and negative counts are ignored and the old value is kept, because the count divides
     * the width on every bind.
     */
    public void setNumInScreen(double num) {
        if (num > 0)
            numInScreen = num;
    }

    public void setWidthHeight(double heightToWidthRatio) {
        widthHeight = heightToWidthRatio;
    }

    @NonNull
    @Override
    public ItemViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View inflate = LayoutInflater.from(context).inflate(R.layout.item_tm_qing_news_horizatal, parent, false);
        ItemViewHolder itemViewHolder = new ItemViewHolder(inflate);
        return itemViewHolder;
    }

    @Override
    public void onBindViewHolder(@NonNull ItemViewHolder holder, int position) {
        Information information = informationList.get(position);
        holder.information = information;
        // 屏幕宽度减去间距后按显示个数均分
        int marginDp = (int) (numInScreen + 1) * 11;
        // The cast applies to numInScreen + 1 before the multiply, so 1.5 gives a margin of (int)
        // 2.5 * 11 = 22 dp. On a 1080 px window at density 3, 1080 - 66 leaves 1014 px. The card
        // is then 1014 / 1.5 = 676 px wide and, at ratio 0.75, 507 px high.
        holder.width = UIUtils.getWindowWidth(holder.itemView.getContext()) - CommonUtils.dip2px(holder.itemView.getContext(), marginDp);
        int w = (int) (holder.width / numInScreen);
        holder.layoutParams.width = w;
        holder.layoutParams.height = (int) (w * widthHeight);

        // The thumbnail's own params object is rewritten and reapplied on every bind.
        holder.imageThumbnail.setLayoutParams(holder.layoutParams);

        if (information.isAdv == 1) {
            // Ad cards blank or hide every non-ad field, since the holder may have shown a regular
            // entry before it was recycled.
            holder.imagePlay.setVisibility(View.GONE);
            holder.tvCreate.setText("");
            holder.tvStation.setText("");
            holder.tvType.setVisibility(View.INVISIBLE);
            holder.liveState.setVisibility(View.GONE);
            holder.setLiveDownViewState(false);
            if (information.advertisResps != null && !information.advertisResps.isEmpty()) {
                // Only the first advertisement is shown, and the click handler also uses the first
                // one.
                AdvertisResp advertisResp = information.advertisResps.get(0);
                // Picture type yj uses the shared rounded options. Any other type, or a null
                // config, builds unrounded options with the same drawables.
                if (holder.config != null && "yj".equals(holder.config.picType)) {
                    Glide.with(holder.itemView.getContext())
                            .load(advertisResp.getResource_url())
                            .apply(options)
                            .into(holder.imageThumbnail);
                } else {
                    Glide.with(holder.itemView.getContext())
                            .load(advertisResp.getResource_url())
                            .apply(new RequestOptions()
                                    .placeholder(R.mipmap.tm_qing_news_image_details)
                                    .error(R.mipmap.tm_qing_news_image_details)
                                    .fallback(R.mipmap.tm_qing_news_image_details)
                            )
                            .into(holder.imageThumbnail);
                }
                
                holder.tvTitle.setText(advertisResp.getName());

                // The tag label is shown only when the tag has text.
                if (!TextUtils.isEmpty(advertisResp.getTag())) {
                    holder.advType.setVisibility(View.VISIBLE);
                    holder.advType.setText(advertisResp.getTag());
                } else {
                    holder.advType.setVisibility(View.GONE);
                }
            }
        } else {
            holder.advType.setVisibility(View.GONE);
            String informationImg;
            // Only the first of a comma-separated list is used, so "a.jpg,b.jpg" loads a.jpg. A
            // null or empty value goes to Glide unchanged.
            if (!TextUtils.isEmpty(information.informationImg)) {
                if (information.informationImg.contains(",")) {
                    informationImg = information.informationImg.split(",")[0];
                } else {
                    informationImg = information.informationImg;
                }
            } else {
                informationImg = information.informationImg;
            }
            if (holder.config != null && "yj".equals(holder.config.picType)) {
                Glide.with(holder.itemView.getContext())
                        .load(informationImg)
                        .apply(options)
                        .into(holder.imageThumbnail);
            } else {
                Glide.with(holder.itemView.getContext())
                        .load(informationImg)
                        .apply(new RequestOptions()
                                .placeholder(R.mipmap.tm_qing_news_image_details)
                                .error(R.mipmap.tm_qing_news_image_details)
                                .fallback(R.mipmap.tm_qing_news_image_details)
                        )
                        .into(holder.imageThumbnail);
            }
            holder.tvTitle.setText(information.informationTitle);
            holder.tvCreate.setText(information.time);
            holder.tvStation.setText(information.resource);

            // Only fslive entries hand their moduleInfo to the holder and show live state. Every
            // other entry hides it.
            if ("fslive".equals(information.moduleName)) {
                holder.moduleInfo = information.moduleInfo;
                holder.setLive();
            } else {
                holder.liveState.setVisibility(View.GONE);
                holder.setLiveDownViewState(false);
            }

            // With no navigation type the label becomes INVISIBLE rather than GONE, so it keeps
            // its space.
            NavigateUtils.Type navigateType = NavigateUtils.getNavigateType(information);
            if (navigateType == null) {
                holder.tvType.setVisibility(View.INVISIBLE);
            } else {
                holder.tvType.setVisibility(View.VISIBLE);
                Drawable dravable = holder.tvType.getContext().getDrawable(navigateType.resId);
                // Only the left compound drawable is swapped for the type's icon; the top, right
                // and bottom drawables already on the view are kept.
                holder.tvType.setCompoundDrawablesWithIntrinsicBounds(dravable, holder.tvType.getCompoundDrawables()[1], holder.tvType.getCompoundDrawables()[2], holder.tvType.getCompoundDrawables()[3]);
                holder.tvType.setText(navigateType.name);
            }

            // The play icon shows for type 0 entries whose moduleName is fcvideo, or type 3
            // entries whose bannerModuleName is fcvideo.
            if ((information.type == 0 && "fcvideo".equals(information.moduleName)) ||
                    (information.type == 3 && "fcvideo".equals(information.bannerModuleName))) {
                holder.imagePlay.setVisibility(View.VISIBLE);
            } else {
                holder.imagePlay.setVisibility(View.GONE);
            }


            // The title background follows the same picType choice as the image.
            if (holder.config != null && "yj".equals(holder.config.picType)) {
                holder.tvTitle.setBackgroundResource(R.drawable.tm_qing_news_horizantal_view_yj_bg);
            } else {
                holder.tvTitle.setBackgroundResource(R.drawable.tm_qing_news_horizantal_view_zj_bg);
            }

        }

    }

    @Override
    public int getItemCount() {
        return informationList.size();
    }
    
    public void addList(List<Information> list) {
        informationList.clear();
        informationList.addAll(list);
        notifyDataSetChanged();
    }
    
    
    class ItemViewHolder extends BaseViewHolder {
        private ImageView imageThumbnail;
        private TextView tvType;
        private TextView tvTitle;
        private TextView tvStation;
        private TextView tvCreate;
        private TextView advType;
        private TextView tvOutTitle;
        private ImageView imagePlay;

        private int width;
        private ViewGroup.LayoutParams layoutParams;
        private int height;
        private Information information;


        public ItemViewHolder(View itemView) {
            super(itemView);
            imageThumbnail = itemView.findViewById(R.id.image_thumbnail);
            tvType = itemView.findViewById(R.id.tv_type);
            tvTitle = itemView.findViewById(R.id.tv_title);
            tvStation = itemView.findViewById(R.id.tv_station);
            tvCreate = itemView.findViewById(R.id.tv_create);
            advType = itemView.findViewById(R.id.adv_type);
            tvOutTitle = itemView.findViewById(R.id.tv_out_title);
            imagePlay = itemView.findViewById(R.id.image_play);



            layoutParams = imageThumbnail.getLayoutParams();

            itemView.setOnClickListener(v -> {
                AutoTrackerAgent.onViewClick(v);
                // An ad without advertisement entries does nothing when tapped.
                if (information.isAdv == 1) {
                    if (information.advertisResps != null && !information.advertisResps.isEmpty()) {
                        AdvertisResp advertisResp = information.advertisResps.get(0);
                        NavigateUtils.navigate2Ad(itemView.getContext(), advertisResp);
                    }
                } else {
                    NavigateUtils.navigate(itemView.getContext(),information);
                }
            });

        }

    }
}
