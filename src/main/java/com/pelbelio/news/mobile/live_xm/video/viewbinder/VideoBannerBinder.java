/*
 * Renders a VideoPlate as an auto-scrolling image banner. Each bind rebuilds the holder's image
 * and title lists from the plate's items, using the first VideoAdResp for ad items and the
 * thumbnail and title for regular items, then starts the banner. The holder keeps the plate so
 * that the click and page-change listeners, created once in the constructor, can turn a banner
 * position back into an entry of plate.videoItemList. A click opens the ad's external page, the
 * video player for type 1, or audio details for type 2. Shows are tracked for every item on bind
 * and again for the item on each selected page. The banner container's height is set once from its
 * measured width.
 */
package com.pelbelio.news.mobile.live_xm.video.viewbinder;

import android.content.Context;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.widget.ImageView;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager.widget.ViewPager;

import com.bumptech.glide.Glide;
import com.pelbelio.news.mobile.live_xm.R;
import com.pelbelio.news.mobile.live_xm.audio.ui.AudioDetailsActivity;
import com.pelbelio.news.mobile.live_xm.pojo.VideoAdResp;
import com.pelbelio.news.mobile.live_xm.pojo.VideoItem;
import com.pelbelio.news.mobile.live_xm.pojo.VideoPlateResult;
import com.pelbelio.news.mobile.live_xm.video.ui.VideoPlayActivity;
import com.pelbelio.news.mobile.live_xm.video.utils.VideoUtils;
import com.pelbelio.news.mobile.live_xm.view.ExternalH5Activity;
import com.xw.banner.Banner;
import com.xw.banner.TitleData;
import com.xw.banner.Transformer;
import com.xw.banner.listener.OnBannerListener;
import com.xw.banner.loader.ImageLoader;

import java.util.ArrayList;
import java.util.List;

import me.drakeet.multitype.ItemViewBinder;

public class VideoBannerBinder extends ItemViewBinder<VideoPlateResult.VideoPlate, VideoBannerBinder.BannerViewHolder> {

    @NonNull
    @Override
    protected BannerViewHolder onCreateViewHolder(@NonNull LayoutInflater layoutInflater, @NonNull ViewGroup viewGroup) {
        View root = layoutInflater.inflate(R.layout.item_banner, viewGroup, false);
        return new BannerViewHolder(root);
    }

    @Override
    protected void onBindViewHolder(@NonNull BannerViewHolder holder, @NonNull VideoPlateResult.VideoPlate plate) {
        // Stored before the lists are rebuilt so the listeners always index into the plate now on
        // screen.
        holder.plate = plate;
        // The holder's lists are reused across binds; without clearing, a rebind would append to
        // the previous plate's entries.
        holder.imageList.clear();
        holder.titleList.clear();

        for (int i = 0; i < plate.videoItemList.size(); i++) {
            // An is_adv value of 1 marks an ad item; an ad item with a null or empty ad list adds
            // no image and no title.
            if (plate.videoItemList.get(i).getIs_adv() == 1) {
                if (plate.videoItemList.get(i).getAdRespList() != null && !plate.videoItemList.get(i).getAdRespList().isEmpty()) {
                    VideoAdResp videoAdResp = (VideoAdResp) plate.videoItemList.get(i).getAdRespList().get(0);
                    holder.imageList.add(videoAdResp.getResource_url());

                    holder.titleList.add(new TitleData(videoAdResp.getName(), 1, videoAdResp.getTag()));
                }
            } else {
                holder.imageList.add(plate.videoItemList.get(i).getVideo_img());
                holder.titleList.add(new TitleData(plate.videoItemList.get(i).getVideo_title()));
            }
            // Every item in the plate is tracked here, including ad items that added nothing to
            // the banner.
            VideoUtils.trackShow(plate.videoItemList.get(i).getVideo_id(), "视频");
        }

        // Images and titles are both set before start so the banner builds its pages from complete
        // lists.
        holder.mBanner.setImages(holder.imageList);
        holder.mBanner.setBannerTitles(holder.titleList);
        holder.mBanner.start();
    }


    class BannerViewHolder extends RecyclerView.ViewHolder {
        Banner mBanner;

        VideoPlateResult.VideoPlate plate;

        /**
         * Rebuilt on each bind and handed to the banner as its page data.
         */
        List<String> imageList = new ArrayList<>();
        List<TitleData> titleList = new ArrayList<>();
        LinearLayout linear_banner;

        public BannerViewHolder(@NonNull View itemView) {
            super(itemView);

            mBanner = itemView.findViewById(R.id.banner);
            linear_banner = itemView.findViewById(R.id.linear_banner);
            ViewTreeObserver viewTreeObserver = linear_banner.getViewTreeObserver();

            //图片高宽：375*212
            viewTreeObserver.addOnPreDrawListener(new ViewTreeObserver.OnPreDrawListener() {
                @Override
                public boolean onPreDraw() {
                    // The listener removes itself first, so the height is computed only once per
                    // holder.
                    linear_banner.getViewTreeObserver().removeOnPreDrawListener(this);
                    ViewGroup.LayoutParams layoutParams = linear_banner.getLayoutParams();
                    // Height is width divided by 1.77, truncated, e.g. a width of 375 px gives 211
                    // px.
                    layoutParams.height = (int) (linear_banner.getWidth() / 1.77);
                    linear_banner.setLayoutParams(layoutParams);
                    if (viewTreeObserver.isAlive()) {
                        viewTreeObserver.removeOnDrawListener(this::onPreDraw);
                    }
                    // Returning true lets the current frame draw.
                    return true;
                }
            });

            //设置banner模式
            mBanner.setBannerStyle(5);
            //设置图片加载器
            mBanner.setImageLoader(new GlideImageLoader());
            //设置banner动画效果
            mBanner.setBannerAnimation(Transformer.Default);
            //设置轮播时间
            mBanner.setDelayTime(2000);
            //设置指示器位置（当banner模式中有指示器时）
            mBanner.setIndicatorGravity(7);


            //设置点击事件
            mBanner.setOnBannerListener(new OnBannerListener() {
                @Override
                public void OnBannerClick(int position) {
                    // The banner position is used directly as an index into the plate's item list.
                    VideoItem videoItem = plate.videoItemList.get(position);
                    Context context = itemView.getContext();

                    //如果是广告
                    if (videoItem.getIs_adv() == 1) {
                        // For an ad, the first ad entry's external URL is opened in the in-app web
                        // screen.
                        VideoAdResp videoAdResp = (VideoAdResp) videoItem.getAdRespList().get(0);
                        Intent intent = new Intent(context, ExternalH5Activity.class);
                        intent.putExtra("h5_url", videoAdResp.getExternal_url());
                        context.startActivity(intent);

                    } else if (videoItem.getType() == 1) {//视频
                        Intent intent = new Intent(context, VideoPlayActivity.class);
                        intent.putExtra("detail", videoItem);
                        intent.putExtra("video_id", videoItem.getVideo_id());
                        context.startActivity(intent);
                    } else if (videoItem.getType() == 2) {//音频
                        Intent intent = new Intent(context, AudioDetailsActivity.class);
                        intent.putExtra("detail", videoItem);
                        intent.putExtra("moduleName", "音频");
                        intent.putExtra("video_id", videoItem.getVideo_id());
                        context.startActivity(intent);
                    }
                }
            });

            //监听滑动页面的改变
            mBanner.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {
                @Override
                public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

                }

                @Override
                public void onPageSelected(int position) {
                    // Skips tracking until a plate is bound, when the list is empty, or when the
                    // page index falls outside the list.
                    if (plate != null && plate.videoItemList.size() > 0 && position < plate.videoItemList.size()) {
                        VideoUtils.trackShow(plate.videoItemList.get(position).getVideo_id(), "视频");
                    }
                }

                @Override
                public void onPageScrollStateChanged(int state) {

                }
            });
        }
    }

    /**
     * Loads each entry of imageList, which holds URL strings, into the banner's image views
     * through Glide.
     */
    private class GlideImageLoader extends ImageLoader {

        @Override
        public void displayImage(Context context, Object url, ImageView imageView) {
            Glide.with(context).load(url).into(imageView);
        }
    }
}
