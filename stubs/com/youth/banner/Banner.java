/*
 * Pages switch at once, with no swiping, indicator or titles, unlike youth Banner's paged
 * carousel; here each turn builds a fresh page view through the loader.
 */
package com.youth.banner;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;

import com.youth.banner.listener.OnBannerListener;
import com.youth.banner.loader.ImageLoaderInterface;

import java.util.ArrayList;
import java.util.List;

/**
 * Stand-in for youth Banner 1.x (an image carousel, not served): shows its images one at a time
 * through the image loader, turning to the next every delay, and reports clicks by position.
 */
public class Banner extends FrameLayout {

    private final List<Object> images = new ArrayList<>();
    private ImageLoaderInterface imageLoader;
    private OnBannerListener listener;
    private int delayTime = 2000;
    private int current;
    private final Runnable turn = new Runnable() {
        @Override
        public void run() {
            showPage((current + 1) % images.size());
            postDelayed(this, delayTime);
        }
    };

    public Banner(Context context) {
        super(context);
    }

    public Banner(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public Banner setDelayTime(int delayTime) {
        this.delayTime = delayTime;
        return this;
    }

    public Banner setImageLoader(ImageLoaderInterface imageLoader) {
        this.imageLoader = imageLoader;
        return this;
    }

    public Banner setImages(List<?> images) {
        this.images.clear();
        this.images.addAll(images);
        return this;
    }

    public Banner setOnBannerListener(OnBannerListener listener) {
        this.listener = listener;
        return this;
    }

    public Banner start() {
        if (images.isEmpty()) return this;
        showPage(0);
        if (images.size() > 1) postDelayed(turn, delayTime);
        return this;
    }

    @SuppressWarnings("unchecked")
    private void showPage(int position) {
        current = position;
        removeAllViews();
        View page = imageLoader == null ? null : imageLoader.createImageView(getContext());
        if (page == null) page = new ImageView(getContext());
        if (page instanceof ImageView) ((ImageView) page).setScaleType(ImageView.ScaleType.CENTER_CROP);
        addView(page, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
        if (imageLoader != null) imageLoader.displayImage(getContext(), images.get(position), page);
        page.setOnClickListener(v -> {
            if (listener != null) listener.OnBannerClick(current);
        });
    }

    public void stopAutoPlay() {
        removeCallbacks(turn);
    }

    public void releaseBanner() {
        stopAutoPlay();
        removeAllViews();
    }
}
