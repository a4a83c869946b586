/*
 * Shows a feed row as an auto-playing image banner. Each bind copies the thumbnail and title of
 * every Matrixlist entry, index by index, into two lists on the holder and restarts the banner. A
 * click at position i opens details for entry i of the stored bean, so images, titles and click
 * targets stay aligned by index. Sizing, style, animation and click wiring happen once, when the
 * holder is created, and images are drawn by CustomRoundedImageLoader.
 */
package com.ixnevex.matrixnum.binder;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;
import com.ixnevex.banner.Banner;
import com.ixnevex.banner.Transformer;
import com.ixnevex.banner.listener.OnBannerListener;
import com.ixnevex.banner.loader.ImageLoaderInterface;
import com.ixnevex.matrixnum.R;
import com.ixnevex.matrixnum.bean.MatixDataBean;
import com.ixnevex.matrixnum.utils.JumpUtils;
import com.ixnevex.matrixnum.utils.RoundAngleImageView;
import com.ixnevex.matrixnum.utils.UITools;

import java.util.ArrayList;
import java.util.List;

import me.drakeet.multitype.ItemViewBinder;

/**
 * banner图
 */
public class MatrixBannerBinder extends ItemViewBinder<MatixDataBean, MatrixBannerBinder.BannerViewHolder> {

    @NonNull
    @Override
    protected BannerViewHolder onCreateViewHolder(@NonNull LayoutInflater inflater, @NonNull ViewGroup parent) {
        return new BannerViewHolder(inflater.inflate(R.layout.matrix_item_matrix_banner,parent,false));
    }

    @Override
    protected void onBindViewHolder(@NonNull BannerViewHolder holder, @NonNull MatixDataBean item) {

        // With an empty list, the banner keeps whatever images it already shows, and clicks the
        // list they were built from.
        if (item.matrix_list.isEmpty()){
            return;
        }
        // dataBean is stored before the banner restarts, so the click listener, which reads it
        // when tapped, indexes the same list the images came from.
        holder.dataBean=item;
        // Clearing first stops a recycled holder from appending a new row's images and titles
        // after the old ones.
        holder.imageUrl.clear();
        holder.titleList.clear();
        for (int i=0;i<item.matrix_list.size();i++){
            holder.imageUrl.add(item.matrix_list.get(i).thumbnail);
            holder.titleList.add(item.matrix_list.get(i).title);
        }
        holder.mBanner.setImages(holder.imageUrl);
        holder.mBanner.setBannerTitles(holder.titleList);
        holder.mBanner.start();
    }

    class BannerViewHolder extends RecyclerView.ViewHolder{

        private Banner mBanner;
        private LinearLayout linear_banner;
        private MatixDataBean dataBean;
        private List<String> titleList=new ArrayList<>();
        private List<String> imageUrl = new ArrayList<>();

        public BannerViewHolder(@NonNull View itemView) {
            super(itemView);
            mBanner=itemView.findViewById(R.id.banner);
            linear_banner=itemView.findViewById(R.id.linear_banner);

            // Width is the window width minus UITools.dip2px(context, 30), and height is width
            // divided by 1.77. For example, a 1080 px window where dip2px returns 90 gives a width
            // of 990 and a height of (int) 559.3, which is 559.
            int width=UITools.getWindowWidth(itemView.getContext())-UITools.dip2px(itemView.getContext(),30);
            ViewGroup.LayoutParams params = mBanner.getLayoutParams();
            double height=width/1.77;
            params.height= (int) height;
            mBanner.setLayoutParams(params);
            //设置banner样式
            mBanner.setBannerStyle(6);
            //设置图片加载器
            mBanner.setImageLoader(new CustomRoundedImageLoader());
            //设置banner动画效果
            mBanner.setBannerAnimation(Transformer.RotateDown);
            //设置轮播时间
            mBanner.setDelayTime(2000);
            //设置指示器位置（当banner模式中有指示器时）
            mBanner.setIndicatorGravity(7);

            mBanner.setOnBannerListener(new OnBannerListener() {
                @Override
                public void OnBannerClick(int position) {

                    // The listener relies on position indexing matrix_list in the same order that
                    // onBindViewHolder used to fill imageUrl.
                    JumpUtils.Jump2Details(itemView.getContext(),dataBean.matrix_list.get(position));
                }
            });
        }
    }

    //ImageLoaderInterface
    private class CustomRoundedImageLoader implements ImageLoaderInterface {

        @Override
        public void displayImage(Context context, Object path, View imageView) {
            // path is one of the thumbnail strings placed in imageUrl. The cast to ImageView holds
            // for the views that createImageView returns.
            Glide.with(context)
                    .load(path)
                    .into((ImageView) imageView);
        }

        @Override
        public ImageView createImageView(Context context) {
            return new RoundAngleImageView(context);
        }
    }


}
