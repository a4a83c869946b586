/*
 * Stand-in for the ingxin banner kit's banner view (com.ingxin.android.banner, the maker's kit, not
 * served): a ViewPager showing the adapter's pages, turning to the next page every few seconds
 * while shown, and telling a listener which page is selected.
 */
package com.ingxin.android.banner;

import android.content.Context;
import android.database.DataSetObserver;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import androidx.annotation.NonNull;
import androidx.viewpager.widget.PagerAdapter;
import androidx.viewpager.widget.ViewPager;

public class Banner extends FrameLayout {

    public interface OnPageSelectedListener {
        void onPageSelected(int position);
    }

    private static final long INTERVAL = 4000;

    private final ViewPager pager;
    private Adapter<?> adapter;
    private OnPageSelectedListener listener;
    private boolean playing;

    private final Runnable next = new Runnable() {
        @Override
        public void run() {
            if (adapter != null && adapter.getCount() > 1) {
                pager.setCurrentItem((pager.getCurrentItem() + 1) % adapter.getCount(), true);
            }
            if (playing) {
                postDelayed(this, INTERVAL);
            }
        }
    };

    private final DataSetObserver observer = new DataSetObserver() {
        @Override
        public void onChanged() {
            if (pager.getAdapter() != null) {
                pager.getAdapter().notifyDataSetChanged();
            }
        }
    };

    public Banner(Context context) {
        this(context, null);
    }

    public Banner(Context context, AttributeSet attrs) {
        super(context, attrs);
        pager = new ViewPager(context);
        pager.setId(View.generateViewId());
        addView(pager, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
        pager.addOnPageChangeListener(new ViewPager.SimpleOnPageChangeListener() {
            @Override
            public void onPageSelected(int position) {
                if (listener != null) {
                    listener.onPageSelected(position);
                }
            }
        });
    }

    public <T> void setAdapter(final Adapter<T> bannerAdapter) {
        if (adapter != null) {
            adapter.unregisterObserver(observer);
        }
        adapter = bannerAdapter;
        bannerAdapter.registerObserver(observer);
        pager.setAdapter(new PagerAdapter() {
            @Override
            public int getCount() {
                return bannerAdapter.getCount();
            }

            @Override
            public boolean isViewFromObject(@NonNull View view, @NonNull Object object) {
                return view == object;
            }

            @NonNull
            @Override
            public Object instantiateItem(@NonNull ViewGroup container, int position) {
                View view = bannerAdapter.getItemView(container, bannerAdapter.getItems().get(position), position);
                container.addView(view);
                return view;
            }

            @Override
            public void destroyItem(@NonNull ViewGroup container, int position, @NonNull Object object) {
                container.removeView((View) object);
            }

            @Override
            public int getItemPosition(@NonNull Object object) {
                return POSITION_NONE;
            }
        });
    }

    public void setOnPageSelectedListener(OnPageSelectedListener listener) {
        this.listener = listener;
    }

    public ViewPager getViewPager() {
        return pager;
    }

    public int getCurrentItem() {
        return pager.getCurrentItem();
    }

    /** Turns the pages by itself until stop(). */
    public void start() {
        if (!playing) {
            playing = true;
            postDelayed(next, INTERVAL);
        }
    }

    public void stop() {
        playing = false;
        removeCallbacks(next);
    }

    @Override
    protected void onDetachedFromWindow() {
        stop();
        super.onDetachedFromWindow();
    }
}
