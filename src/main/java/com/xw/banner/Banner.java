/*
 * A FrameLayout with a ViewPager filling it and a title strip laid over its bottom edge. The
 * setters only store settings and return this for chaining. start() reads what they stored: it
 * installs the adapter, shows the first title and schedules mTurn. mTurn moves the pager one page
 * every mDelayTime ms, wraps back to the start, and reposts itself until the view is detached.
 * Page selections update the title strip and are passed on to the page listener.
 */
package com.xw.banner;

import android.content.Context;
import android.graphics.Color;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.viewpager.widget.PagerAdapter;
import androidx.viewpager.widget.ViewPager;

import com.xw.banner.listener.OnBannerListener;
import com.xw.banner.loader.ImageLoader;

import java.util.ArrayList;
import java.util.List;

/**
 * The maker's image carousel: its images in a pager that turns by itself every delay, the page's
 * title (and an advert's tag) along its foot; a tap tells the page's position.
 */
public class Banner extends FrameLayout {

    private final ViewPager mPager;
    private final TextView mTitle;
    private final List<Object> mImages = new ArrayList<>();
    /**
     * Matched to pages by index; a page with no title at its index hides the strip.
     */
    private final List<TitleData> mTitles = new ArrayList<>();
    private ImageLoader mImageLoader;
    private OnBannerListener mListener;
    private ViewPager.OnPageChangeListener mPageListener;
    /**
     * In milliseconds, and read each time mTurn reposts itself, so a new value takes effect from
     * the next turn.
     */
    private int mDelayTime = 2000;
    private final Runnable mTurn = new Runnable() {
        @Override
        public void run() {
            // With zero or one image there is no page to turn to, but the runnable still reposts
            // itself.
            if (mImages.size() > 1) {
                // For example, with 3 images on page 2, (2 + 1) % 3 = 0 brings back the first
                // page.
                mPager.setCurrentItem((mPager.getCurrentItem() + 1) % mImages.size());
            }
            postDelayed(this, mDelayTime);
        }
    };

    public Banner(Context context) {
        this(context, null);
    }

    public Banner(Context context, AttributeSet attrs) {
        super(context, attrs);
        mPager = new ViewPager(context);
        // The pager is added first so the title, added after it, draws on top.
        addView(mPager, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
        mTitle = new TextView(context);
        mTitle.setTextColor(Color.WHITE);
        // A half-transparent black background with alpha 0x88, so the text stays readable over the
        // image.
        mTitle.setBackgroundColor(0x88000000);
        mTitle.setPadding(16, 8, 16, 8);
        addView(mTitle, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT, Gravity.BOTTOM));
        // Only page selection reaches mPageListener; its scroll and scroll-state callbacks are
        // never called.
        mPager.addOnPageChangeListener(new ViewPager.SimpleOnPageChangeListener() {
            @Override
            public void onPageSelected(int position) {
                showTitle(position);
                if (mPageListener != null) mPageListener.onPageSelected(position);
            }
        });
    }

    /** The style of its indicator and titles (titles are shown in every style here). */
    public Banner setBannerStyle(int style) {
        // The style value is not stored or used.
        return this;
    }

    public Banner setImageLoader(ImageLoader imageLoader) {
        mImageLoader = imageLoader;
        return this;
    }

    public Banner setBannerAnimation(Class<? extends ViewPager.PageTransformer> transformer) {
        try {
            // newInstance needs a public no-argument constructor. If creating the transformer
            // fails, the earlier transformer stays in place and the error is only printed. The
            // true argument draws the pages in reverse order.
            mPager.setPageTransformer(true, transformer.newInstance());
        } catch (Exception e) {
            e.printStackTrace();
        }
        return this;
    }

    public Banner setDelayTime(int delayTime) {
        mDelayTime = delayTime;
        return this;
    }

    public Banner setIndicatorGravity(int gravity) {
        // The gravity value is ignored; this banner has no indicator view.
        return this;
    }

    public Banner setOnBannerListener(OnBannerListener listener) {
        mListener = listener;
        return this;
    }

    public Banner setOnPageChangeListener(ViewPager.OnPageChangeListener listener) {
        mPageListener = listener;
        return this;
    }

    public Banner setImages(List<?> images) {
        mImages.clear();
        // The elements are copied into mImages, so later changes to the caller's list do not reach
        // the banner; null simply empties it.
        if (images != null) mImages.addAll(images);
        return this;
    }

    public Banner setBannerTitles(List<TitleData> titles) {
        mTitles.clear();
        if (titles != null) mTitles.addAll(titles);
        return this;
    }

    public int getCurrentItem() {
        return mPager.getCurrentItem();
    }

    /** Shows the images from the first and turns them. */
    public Banner start() {
        // A fresh adapter on each call also puts the pager back on its first page.
        mPager.setAdapter(new PagerAdapter() {
            @Override
            public int getCount() {
                return mImages.size();
            }

            @Override
            public boolean isViewFromObject(@NonNull View view, @NonNull Object object) {
                return view == object;
            }

            @NonNull
            @Override
            public Object instantiateItem(@NonNull ViewGroup container, int position) {
                // Without a loader each page is a blank ImageView.
                ImageView image = mImageLoader == null ? new ImageView(getContext()) : mImageLoader.createImageView(getContext());
                if (mImageLoader != null) mImageLoader.displayImage(getContext(), mImages.get(position), image);
                // Each page's click listener keeps its own position, so the listener receives that
                // page's index in the image list.
                image.setOnClickListener(v -> {
                    if (mListener != null) mListener.OnBannerClick(position);
                });
                container.addView(image);
                return image;
            }

            @Override
            public void destroyItem(@NonNull ViewGroup container, int position, @NonNull Object object) {
                container.removeView((View) object);
            }
        });
        showTitle(0);
        // Removing any pending turn first keeps repeated start() calls from running two turning
        // loops.
        removeCallbacks(mTurn);
        postDelayed(mTurn, mDelayTime);
        return this;
    }

    private void showTitle(int position) {
        // This also covers an empty title list.
        if (position < 0 || position >= mTitles.size()) {
            mTitle.setVisibility(GONE);
            return;
        }
        TitleData title = mTitles.get(position);
        mTitle.setVisibility(VISIBLE);
        // For example, tag "广告" and title "新品" show "广告 新品"; a null or empty tag shows the title
        // alone.
        mTitle.setText(TextUtils.isEmpty(title.tag) ? title.title : title.tag + " " + title.title);
    }

    @Override
    protected void onDetachedFromWindow() {
        // Stops the self-reposting turn once the view leaves the window; turning resumes only
        // through another start().
        removeCallbacks(mTurn);
        super.onDetachedFromWindow();
    }
}
