/*
 * Binds a VideoItem as a large ad card showing the title, brand, optional tag and an image from
 * the first entry of its ad list. Only element 0 of getAdRespList is used, cast to VideoAdResp. If
 * the list is null or empty, the holder keeps whatever an earlier bind left. The bound ad is
 * stored on the holder so that the click listener, set once in the constructor, can open its
 * external URL in ExternalH5Activity.
 */
package com.pelbelio.news.mobile.live_xm.video.viewbinder;

import android.content.Intent;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.request.RequestOptions;
import com.pelbelio.news.mobile.live_xm.R;
import com.pelbelio.news.mobile.live_xm.pojo.VideoAdResp;
import com.pelbelio.news.mobile.live_xm.pojo.VideoItem;
import com.pelbelio.news.mobile.live_xm.video.utils.VideoUtils;
import com.pelbelio.news.mobile.live_xm.view.ExternalH5Activity;
import com.pelbelio.news.mobile.live_xm.view.XRatioImageView;
import com.ixnevex.tmkit.dev.track2.AutoTrackerAgent;

import me.drakeet.multitype.ItemViewBinder;

public class VideoAdBigBinder extends ItemViewBinder<VideoItem, VideoAdBigBinder.AdBingViewHolder> {

    /**
     * The same default background is shown while the image loads and when loading fails.
     */
    private final RequestOptions options = new RequestOptions()
            .placeholder(R.drawable.biz_live_xm_ad_flipper_default_bg)
            .error(R.drawable.biz_live_xm_ad_flipper_default_bg);

    @NonNull
    @Override
    protected AdBingViewHolder onCreateViewHolder(@NonNull LayoutInflater layoutInflater, @NonNull ViewGroup viewGroup) {
        View root = layoutInflater.inflate(R.layout.item_biz_live_xm_advertis_big, viewGroup, false);
        return new AdBingViewHolder(root);
    }

    @Override
    protected void onBindViewHolder(@NonNull AdBingViewHolder holder, @NonNull VideoItem item) {
        if (item.getAdRespList() != null && !item.getAdRespList().isEmpty()) {
            // Saved so the click listener can open this ad's external URL.
            holder.adResp = (VideoAdResp) item.getAdRespList().get(0);
            holder.tvTitle.setText(((VideoAdResp) item.getAdRespList().get(0)).getName());
            holder.tvBrand.setText(((VideoAdResp) item.getAdRespList().get(0)).getBrand_name());
            // The aspect ratio comes from the item's defineNum and is set before the load so the
            // view takes its size before the image arrives.
            holder.newsThumbnail.setRatioRequest(VideoUtils.getWidthHeight(item.defineNum));
            Glide.with(holder.itemView.getContext())
                    .load(((VideoAdResp) item.getAdRespList().get(0)).getResource_url())
                    .apply(options)
                    .into(holder.newsThumbnail);

            // The tag view is hidden when the tag is empty, so a recycled holder does not keep an
            // earlier ad's tag.
            if (!TextUtils.isEmpty(((VideoAdResp) item.getAdRespList().get(0)).getTag())) {
                holder.tvType.setVisibility(View.VISIBLE);
                holder.tvType.setText(((VideoAdResp) item.getAdRespList().get(0)).getTag());
            } else {
                holder.tvType.setVisibility(View.GONE);
            }
        }
    }


    /**
     * Static because it needs no state from the binder.
     */
    static class AdBingViewHolder extends RecyclerView.ViewHolder {

        //广告model
        VideoAdResp adResp;

        private TextView tvTitle;
        private XRatioImageView newsThumbnail;
        private TextView tvBrand;

        private TextView tvType;

        public AdBingViewHolder(View itemView) {
            super(itemView);
            tvTitle = itemView.findViewById(R.id.tv_title);
            newsThumbnail = itemView.findViewById(R.id.news_thumbnail);
            tvBrand = itemView.findViewById(R.id.tv_brand);
            tvType = itemView.findViewById(R.id.tv_type);
            // Reads adResp when tapped, so the URL belongs to the ad most recently bound to this
            // holder.
            itemView.setOnClickListener(v -> {
                AutoTrackerAgent.onViewClick(v);
                //打开外链
                Intent intent = new Intent(itemView.getContext(), ExternalH5Activity.class);
                intent.putExtra("h5_url", adResp.getExternal_url());
                itemView.getContext().startActivity(intent);
            });

        }

    }


}
