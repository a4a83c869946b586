/*
 * Pages through the picture addresses from the "imglist" extra, building one ImageView per page on
 * demand. The pager adapter creates and removes each page's view itself, and the page listener
 * keeps the counter in step. onCreate also sets the counter directly, because staying on the first
 * page raises no page-selected event.
 */
package com.tm.zl01xsq_yrpwrmodule.activitys.others.photo;

import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.viewpager.widget.PagerAdapter;
import androidx.viewpager.widget.ViewPager;

import com.pelnelix.ventures.GlideApp;
import com.pelnelix.ventures.base.TMActivity;
import com.tm.zl01xsq_yrpwrmodule.R;

import java.util.ArrayList;
import java.util.List;

/**
 * The photo viewer: the pictures of "imglist" one per page, starting at "imgnum", with the page
 * number over them; a tap closes it.
 */
public class PhotosActivity extends TMActivity {

    @Override
    @SuppressWarnings("unchecked")
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.zl01xsq_yrpwr_activity_photos);
        List<String> images = (List<String>) getIntent().getSerializableExtra("imglist");
        // A missing list becomes empty, so the pager shows no pages instead of failing on size.
        if (images == null) images = new ArrayList<>();
        final List<String> pictures = images;
        ViewPager pager = findViewById(R.id.zl01xsq_photos_pager);
        TextView number = findViewById(R.id.zl01xsq_photos_number);
        pager.setAdapter(new PagerAdapter() {
            @Override
            public int getCount() {
                return pictures.size();
            }

            @Override
            public boolean isViewFromObject(@NonNull View view, @NonNull Object object) {
                // Each page's key object is its own ImageView, so comparing identity is enough.
                return view == object;
            }

            @NonNull
            @Override
            public Object instantiateItem(@NonNull ViewGroup container, int position) {
                ImageView image = new ImageView(container.getContext());
                image.setScaleType(ImageView.ScaleType.FIT_CENTER);
                GlideApp.with(container.getContext()).load(pictures.get(position)).into(image);
                image.setOnClickListener(v -> finish());
                container.addView(image);
                return image;
            }

            @Override
            public void destroyItem(@NonNull ViewGroup container, int position, @NonNull Object object) {
                // Removing the view the pager gives up keeps only the nearby pages in the
                // container.
                container.removeView((View) object);
            }
        });
        pager.addOnPageChangeListener(new ViewPager.SimpleOnPageChangeListener() {
            @Override
            public void onPageSelected(int position) {
                number.setText((position + 1) + "/" + pictures.size());
            }
        });
        // Clamps imgnum to the last page: imgnum 7 with 5 pictures gives min(7, 4) = 4; with no
        // pictures the upper bound is 0.
        int start = Math.min(getIntent().getIntExtra("imgnum", 0), Math.max(0, pictures.size() - 1));
        pager.setCurrentItem(start, false);
        // The counter is 1-based, so start 4 of 5 pictures shows "5/5"; an empty list shows
        // nothing.
        number.setText(pictures.isEmpty() ? "" : (start + 1) + "/" + pictures.size());
    }
}
