/*
 * Shows one or more images full screen in a swipeable ViewPager, with a circle indicator for
 * multi-image sets. The launching intent's extras carry an int flag, and DataServer is read for
 * the matching content: flags 0, 2 and 4 take a list of URL strings, resource ids or Uris, and
 * flags 1, 3 and 5 take a single item of the same kinds. For every flag, each image is inflated
 * from the same item layout into a PhotoView that Glide fills. Taps on any page or on the
 * surrounding container finish the activity. DataServer must already hold the matching data when
 * the activity starts, and the intent must carry extras, because getExtras() is read without a
 * null check.
 */
package com.ixnevex.matrixnum.photo_browse;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.graphics.Color;
import android.net.Uri;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;

import androidx.viewpager.widget.ViewPager;

import com.bumptech.glide.Glide;
import com.github.chrisbanes.photoview.PhotoView;
import com.ixnevex.matrixnum.R;
import com.ixnevex.matrixnum.utils.UITools;
import com.ixnevex.tmkit.dev.track2.AutoTrackerAgent;
import com.pelnelix.ventures.base.TMActivity;

import java.util.ArrayList;
import java.util.List;

import me.relex.circleindicator.CircleIndicator;

/**
 * 多图浏览界面
 * ImageBrowseActivity
 */
public class ImageBrowseActivity extends TMActivity {
    //传入URL単张图片链接,URL集合,
    public static int FLAG_ENUM[] = {0, 1, 2, 3, 4, 5};
    private ViewPager viewPager;
    private CircleIndicator indicator;
    /**
     * Pages built in initData, one per image in the order DataServer returns them, then handed to
     * MyPagerAdapter as its page list.
     */
    private List<View> views;
    private FrameLayout container;
    /**
     * Index of the page shown first; stays 0 for the single-image flags and is taken from
     * DataServer for the list flags.
     */
    private int position = 0;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (getSupportActionBar() != null) {
            getSupportActionBar().hide();
        }
        if (getActionBar() != null) {
            getSupportActionBar().hide();
        }
        setContentView(R.layout.activity_image_browse);

        container = findViewById(R.id.container);
        // Passes black as the colour to the shared title-bar setup.
        UITools.initTitleBar(this, container, Color.BLACK);
        // Tapping the area around the pager closes the browser, the same as tapping an image.
        container.setOnClickListener(v -> {
            AutoTrackerAgent.onViewClick(v);
            finish();
        });
        initData();
    }

    @SuppressLint("ClickableViewAccessibility")
    private void initData() {
        indicator = findViewById(R.id.indicator);
        viewPager = findViewById(R.id.viewPager);
        // Keeps up to three pages on each side of the current one alive, so nearby images loaded
        // by Glide are not torn down while swiping; the margin adds 10 pixels between pages.
        viewPager.setOffscreenPageLimit(3);
        viewPager.setPageMargin(10);
        views = new ArrayList<>();
        Intent data = getIntent();
        Bundle extras = data.getExtras();
        // Bundle.getInt returns 0 when the key is missing, so a missing flag runs the URL-list
        // case; a flag outside 0 to 5 matches no case and leaves the pager empty.
        int flag = extras.getInt(ImageBrowseIntent.PARAM_FLAG_ENUM);
        switch (flag) {
            case 0://url集合
                List<String> imagesUrlList = DataServer.getInstance().getImageUrlList();
                // One page per list entry; an empty list gives a pager with no pages.
                for (int i = 0; i < imagesUrlList.size(); i++) {
                    View inflate = LayoutInflater.from(this).inflate(R.layout.matrix_photo_adapter_image, null);
                    PhotoView photoView = (PhotoView) inflate.findViewById(R.id.photo_view);
                    Glide.with(this).load(imagesUrlList.get(i)).into(photoView);
                    photoView.setOnClickListener(v -> {
                        AutoTrackerAgent.onViewClick(v);
                        finish();
                    });
                    views.add(inflate);
                }
                indicator.setVisibility(View.VISIBLE);
                // ViewPager clamps the index once the adapter is set, so with 3 images a stored
                // position of 5 shows the last page (index 2) and -1 shows the first.
                position = DataServer.getInstance().getPosition();
                break;
            case 1://url
                View inflate = LayoutInflater.from(this).inflate(R.layout.matrix_photo_adapter_image, null);
                PhotoView photoView = (PhotoView) inflate.findViewById(R.id.photo_view);
                Glide.with(this).load(DataServer.getInstance().getImageUrl()).into(photoView);
                photoView.setOnClickListener(v -> {
                    AutoTrackerAgent.onViewClick(v);
                    finish();
                });
                views.add(inflate);
                // A single image needs no page dots, so the indicator is removed from layout.
                indicator.setVisibility(View.GONE);
                break;
            case 2://drawableId localRes集合
                List<Integer> imagesResIdList = DataServer.getInstance().getImageResIdList();
                for (int i = 0; i < imagesResIdList.size(); i++) {
                    View inflate1 = LayoutInflater.from(this).inflate(R.layout.matrix_photo_adapter_image, null);
                    PhotoView photoView1 = (PhotoView) inflate1.findViewById(R.id.photo_view);
                    // Glide treats an Integer model as a drawable resource id.
                    Glide.with(this).load(imagesResIdList.get(i)).into(photoView1);
                    photoView1.setOnClickListener(v -> {
                        AutoTrackerAgent.onViewClick(v);
                        finish();
                    });
                    views.add(inflate1);
                }
                indicator.setVisibility(View.VISIBLE);
                position = DataServer.getInstance().getPosition();
                break;
            case 3://drawableId localRes
                View inflate2 = LayoutInflater.from(this).inflate(R.layout.matrix_photo_adapter_image, null);
                PhotoView photoView2 = (PhotoView) inflate2.findViewById(R.id.photo_view);
                Glide.with(this).load(DataServer.getInstance().getImageResId()).into(photoView2);
                photoView2.setOnClickListener(v -> {
                    AutoTrackerAgent.onViewClick(v);
                    finish();
                });
                views.add(inflate2);
                indicator.setVisibility(View.GONE);
                break;

            case 4://Uri集合
                List<Uri> imageUriList = DataServer.getInstance().getImageUriList();
                for (int i = 0; i < imageUriList.size(); i++) {
                    View inflate3 = LayoutInflater.from(this).inflate(R.layout.matrix_photo_adapter_image, null);
                    PhotoView photoView3 = (PhotoView) inflate3.findViewById(R.id.photo_view);
                    Glide.with(this).load(imageUriList.get(i)).into(photoView3);
                    photoView3.setOnClickListener(v -> {
                        AutoTrackerAgent.onViewClick(v);
                        finish();
                    });
                    views.add(inflate3);
                }
                indicator.setVisibility(View.VISIBLE);
                position = DataServer.getInstance().getPosition();
                break;
            case 5://uri 单张
                View inflate4 = LayoutInflater.from(this).inflate(R.layout.matrix_photo_adapter_image, null);
                PhotoView photoView4 = (PhotoView) inflate4.findViewById(R.id.photo_view);
                Glide.with(this).load(DataServer.getInstance().getImageUri()).into(photoView4);
                photoView4.setOnClickListener(v -> {
                    AutoTrackerAgent.onViewClick(v);
                    finish();
                });
                views.add(inflate4);
                indicator.setVisibility(View.GONE);
                break;

        }
        // The adapter is created only after the switch, so it sees the full page list; the
        // indicator is bound afterwards because it reads the page count from the pager's adapter.
        viewPager.setAdapter(new MyPagerAdapter(views));
        indicator.setViewPager(viewPager);

        container = findViewById(R.id.container);
        // Must come after setAdapter: ViewPager ignores setCurrentItem while it has no adapter.
        viewPager.setCurrentItem(position);

        //将容器上的触摸事件转发给ViewPager
        container.setOnTouchListener((v, event) -> {
            // Returns the pager's own result, so a touch on the container counts as handled only
            // when the pager handles it, letting swipes that start outside the pager still change
            // pages.
            return viewPager.dispatchTouchEvent(event);
        });
    }
}
