/*
 * Builds its own ViewPager and a bottom title strip in code. Settings are chained setters, and
 * start() applies them: it installs a new adapter, shows the first title and schedules the turn.
 * The turn runnable posts itself again on the view's handler while more than one image is set, and
 * detaching from the window cancels it. Page views come from the image loader, or are blank Views
 * when there is none.
 */
package com.ixnevex.banner;

import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.viewpager.widget.PagerAdapter;
import androidx.viewpager.widget.ViewPager;

import com.ixnevex.banner.listener.OnBannerListener;
import com.ixnevex.banner.loader.ImageLoaderInterface;

import java.util.ArrayList;
import java.util.List;

/**
 * An image carousel: a ViewPager of the given images, each page made and loaded by the image
 * loader, turning to the next page every delay, with an optional title over each page. A tap
 * reports the page's position in the images given.
 */
public class Banner extends FrameLayout {

    private final ViewPager viewPager;
    private final TextView titleView;
    /**
     * Images and titles are copied out of the caller's lists, so later changes to those lists are
     * not seen until the setters and start run again.
     */
    private final List<Object> images = new ArrayList<>();
    private final List<String> titles = new ArrayList<>();
    private ImageLoaderInterface imageLoader;
    private OnBannerListener listener;
    /**
     * Delay between turns in milliseconds; it is read at each post, so a new delay applies from
     * the next turn.
     */
    private int delayTime = 2000;
    private final Runnable turn = new Runnable() {
        @Override
        public void run() {
            // With one image or none the runnable stops posting itself, and the loop stays ended
            // until start is called.
            if (images.size() > 1) {
                // Wraps after the last page: with 3 images, page 2 turns to page 0.
                viewPager.setCurrentItem((viewPager.getCurrentItem() + 1) % images.size());
                postDelayed(this, delayTime);
            }
        }
    };

    public Banner(Context context) {
        this(context, null);
    }

    public Banner(Context context, AttributeSet attrs) {
        super(context, attrs);
        viewPager = new ViewPager(context);
        // The pager gets an id because Android saves and restores a view's state only when it has
        // one.
        viewPager.setId(View.generateViewId());
        addView(viewPager, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
        titleView = new TextView(context);
        titleView.setTextColor(0xFFFFFFFF);
        titleView.setBackgroundColor(0x66000000);
        // These padding values are in pixels, not dp.
        titleView.setPadding(16, 8, 16, 8);
        titleView.setVisibility(GONE);
        addView(titleView, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT, Gravity.BOTTOM));
        // The title follows the selected page, whether it turned by timer or by swipe.
        viewPager.addOnPageChangeListener(new ViewPager.SimpleOnPageChangeListener() {
            @Override
            public void onPageSelected(int position) {
                showTitle(position);
            }
        });
    }

    public Banner setBannerStyle(int bannerStyle) {
        return this;
    }

    public Banner setIndicatorGravity(int gravity) {
        return this;
    }

    /**
     * Must be set before start for pages to get images; without it, each page is an empty View.
     */
    public Banner setImageLoader(ImageLoaderInterface imageLoader) {
        this.imageLoader = imageLoader;
        return this;
    }

    public Banner setDelayTime(int delayTime) {
        this.delayTime = delayTime;
        return this;
    }

    /**
     * Takes effect only at the next start, which builds a new adapter; the current adapter is not
     * notified. A null list throws from addAll.
     */
    public Banner setImages(List<?> images) {
        this.images.clear();
        this.images.addAll(images);
        return this;
    }

    public Banner setBannerTitles(List<String> titles) {
        this.titles.clear();
        this.titles.addAll(titles);
        return this;
    }

    public Banner setOnBannerListener(OnBannerListener listener) {
        this.listener = listener;
        return this;
    }

    public Banner setOffscreenPageLimit(int limit) {
        viewPager.setOffscreenPageLimit(limit);
        return this;
    }

    public Banner setPageTransformer(boolean reverseDrawingOrder, ViewPager.PageTransformer transformer) {
        viewPager.setPageTransformer(reverseDrawingOrder, transformer);
        return this;
    }

    /**
     * The class is instantiated by reflection through its no-argument constructor; if that fails,
     * the error is printed and the current transformer stays.
     */
    public Banner setBannerAnimation(Class<? extends ViewPager.PageTransformer> transformer) {
        try {
            viewPager.setPageTransformer(true, transformer.newInstance());
        } catch (Exception e) {
            e.printStackTrace();
        }
        return this;
    }

    public Banner setPageMargin(int margin) {
        viewPager.setPageMargin(margin);
        return this;
    }

    @Override
    public void setClipToPadding(boolean clipToPadding) {
        super.setClipToPadding(clipToPadding);
        // The null check is needed because the FrameLayout constructor may call this from its
        // attributes before viewPager is assigned.
        if (viewPager != null) viewPager.setClipToPadding(clipToPadding);
    }

    /**
     * Cancelling any pending turn first means that calling start again never runs two loops at
     * once.
     */
    public Banner start() {
        removeCallbacks(turn);
        viewPager.setAdapter(new Pages());
        showTitle(0);
        if (images.size() > 1) postDelayed(turn, delayTime);
        return this;
    }

    public ViewPager getViewPager() {
        return viewPager;
    }

    private void showTitle(int position) {
        // There may be fewer titles than images; a page with no title, or a null one, hides the
        // strip.
        if (position < titles.size() && titles.get(position) != null) {
            titleView.setText(titles.get(position));
            titleView.setVisibility(VISIBLE);
        } else {
            titleView.setVisibility(GONE);
        }
    }

    @Override
    protected void onDetachedFromWindow() {
        // Stops the loop when the view leaves the window; attaching again does not restart it,
        // only start does.
        removeCallbacks(turn);
        super.onDetachedFromWindow();
    }

    private class Pages extends PagerAdapter {
        @Override
        public int getCount() {
            return images.size();
        }

        @Override
        public boolean isViewFromObject(@NonNull View view, @NonNull Object object) {
            return view == object;
        }

        @NonNull
        @Override
        @SuppressWarnings("unchecked")
        public Object instantiateItem(@NonNull ViewGroup container, final int position) {
            // createImageView is called anew for every page; a null result falls back to a blank
            // View so the pager still has a page.
            View page = imageLoader == null ? null : imageLoader.createImageView(getContext());
            if (page == null) page = new View(getContext());
            container.addView(page, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
            if (imageLoader != null) imageLoader.displayImage(getContext(), images.get(position), page);
            // position is the adapter position, which is the index in the images list because
            // pages map one to one onto images.
            page.setOnClickListener(v -> {
                if (listener != null) listener.OnBannerClick(position);
            });
            return page;
        }

        @Override
        public void destroyItem(@NonNull ViewGroup container, int position, @NonNull Object object) {
            // The page view itself is the key object returned by instantiateItem, which is what
            // isViewFromObject compares against.
            container.removeView((View) object);
        }
    }
}
