/*
 * Shows a screen of news tags as swipeable pages with a scrolling title strip above them, opening
 * on the page whose tag name was passed in. Callers go through start, which puts the name in the
 * "tag_name" extra; onCreate reads it, sets up the views and colors, then asks the server for the
 * tag list. When the list arrives on the main thread, initIndicatorAndPager builds the indicator
 * and the pager from the same list and binds them. The request's Disposable is held until
 * onDestroy clears it.
 */
package com.pelnelix.ventures.tm_qing_news.ui;

import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.Typeface;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;

import androidx.viewpager.widget.ViewPager;

import com.ixnevex.tmkit.dev.track2.AutoTrackerAgent;
import com.pelnelix.ventures.base.TMActivity;
import com.pelnelix.ventures.tm_qing_news.R;
import com.pelnelix.ventures.tm_qing_news.adapter.TagPageAdapter;
import com.pelnelix.ventures.tm_qing_news.common.CommonUtils;
import com.pelnelix.ventures.tm_qing_news.common.Disposables;
import com.pelnelix.ventures.tm_qing_news.common.FontUtils;
import com.pelnelix.ventures.tm_qing_news.config.ServerConfig;
import com.pelnelix.ventures.tm_qing_news.network.Api;
import com.pelnelix.ventures.tm_qing_news.pojo.NewsTag;
import com.pelnelix.ventures.tm_qing_news.pojo.TResult;

import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.Disposable;
import io.reactivex.functions.Consumer;
import io.reactivex.schedulers.Schedulers;

import java.util.List;

import net.lucode.hackware.magicindicator.MagicIndicator;
import net.lucode.hackware.magicindicator.ViewPagerHelper;
import net.lucode.hackware.magicindicator.buildins.UIUtil;
import net.lucode.hackware.magicindicator.buildins.commonnavigator.CommonNavigator;
import net.lucode.hackware.magicindicator.buildins.commonnavigator.abs.CommonNavigatorAdapter;
import net.lucode.hackware.magicindicator.buildins.commonnavigator.abs.IPagerIndicator;
import net.lucode.hackware.magicindicator.buildins.commonnavigator.abs.IPagerTitleView;
import net.lucode.hackware.magicindicator.buildins.commonnavigator.titles.ColorTransitionPagerTitleView;

public class TagListActivity extends TMActivity {
    private MagicIndicator magicIndicator;
    private ViewPager mViewPager;
    private Disposables disposables = new Disposables();

    private int themeColor;

    private Typeface mTypeface;

    /**
     * The extra key must match the one onCreate reads back; a null tagName is allowed and makes
     * the screen open on the first tag.
     */
    public static void start(Context context, String tagName) {
        Intent intent = new Intent(context, TagListActivity.class);
        intent.putExtra("tag_name", tagName);
        context.startActivity(intent);
    }


    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.tm_qing_news_activity_tag_list);
        // Stays null when there is no intent or no extra, and initIndicatorAndPager then falls
        // back to index 0.
        String tagName = null;
        if (getIntent() != null) {
            tagName = getIntent().getStringExtra("tag_name");
        }

        // Must run before loadTag, because the load callback uses mViewPager, magicIndicator,
        // themeColor and mTypeface, which are all set here.
        initViews();
        loadTag(tagName);
    }

    private void initViews() {
        View titleContainer = findViewById(R.id.title_container);
        ImageView back = findViewById(R.id.back);
        mViewPager = (ViewPager) findViewById(R.id.news_view_pager);
        magicIndicator = (MagicIndicator) findViewById(R.id.magic_indicator);
        findViewById(R.id.back).setOnClickListener(v -> {
            AutoTrackerAgent.onViewClick(v);
            onBackPressed();
        });


        // themeColor and mTypeface are read later by PagerNavigator.getTitleView when it builds
        // each title.
        themeColor = ServerConfig.getThemeColor(this);
        CommonUtils.initTitleBar(this, titleContainer);
        CommonUtils.setImageColor(back);
        mTypeface = FontUtils.getIndicatorTypeFace(this);
    }

    /**
     * The request runs on the io scheduler and its result is delivered on the main thread, because
     * the callback touches views. On error the stack trace is printed and the pager stays empty.
     */
    private void loadTag(String defaultTag) {
        Disposable subscribe = Api.getInstance().service.getNewsTagList()
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Consumer<TResult<List<NewsTag>>>() {
                    @Override
                    public void accept(TResult<List<NewsTag>> result) throws Exception {
                        initIndicatorAndPager(result.data, defaultTag);
                    }
                }, new Consumer<Throwable>() {
                    @Override
                    public void accept(Throwable throwable) throws Exception {
                        throwable.printStackTrace();
                    }
                });
        // Kept so that onDestroy can clear the subscription, and a late response does not build
        // pages for a destroyed activity.
        disposables.add(subscribe);
    }

    @Override
    protected void onDestroy() {
        disposables.clear();
        super.onDestroy();
    }

    /**
     * A null list leaves the screen unchanged. The title strip and the pager are built from the
     * same list, so title i always labels page i.
     */
    private void initIndicatorAndPager(List<NewsTag> tags, String defaultTag) {
        if (tags == null) {
            return;
        }
        int curIndex = 0;
        // Picks the first tag whose showName equals defaultTag. For example, with tags A, B, C and
        // defaultTag "B", curIndex is 1. With no match or an empty name it stays 0.
        if (!TextUtils.isEmpty(defaultTag)) {
            for (int i = 0; i < tags.size(); i++) {
                if (TextUtils.equals(defaultTag, tags.get(i).showName)) {
                    curIndex = i;
                    break;
                }
            }
        }
        PagerNavigator pagerNavigator = new PagerNavigator(tags);
        CommonNavigator indicatorNavigator = new CommonNavigator(this);

        indicatorNavigator.setSkimOver(true);
        indicatorNavigator.setAdapter(pagerNavigator);

        TagPageAdapter pageAdapter = new TagPageAdapter(getSupportFragmentManager(), tags);
        // Keeps up to 8 pages on each side of the current one alive, so their fragments are not
        // rebuilt while the user swipes among nearby tags.
        mViewPager.setOffscreenPageLimit(8);
        mViewPager.setAdapter(pageAdapter);



        magicIndicator.setNavigator(indicatorNavigator);

        // The title container is read back after setNavigator, and dividers are then drawn only
        // between titles, inset 13dp.
        LinearLayout titleContainer = indicatorNavigator.getTitleContainer();
        titleContainer.setShowDividers(LinearLayout.SHOW_DIVIDER_MIDDLE);
        titleContainer.setDividerPadding(UIUtil.dip2px(this, 13));
        titleContainer.setDividerDrawable(getDrawable(R.drawable.divider_splitter));


        // setCurrentItem comes after the bind, so the indicator also receives the jump to
        // curIndex.
        ViewPagerHelper.bind(magicIndicator, mViewPager);
        mViewPager.setCurrentItem(curIndex);
    }

    /**
     * Supplies one colored text title per tag. The selected title is shown only by its color
     * change, since getIndicator returns null and no underline is drawn.
     */
    private class PagerNavigator extends CommonNavigatorAdapter {
        private List<NewsTag> mTagList;

        PagerNavigator(List<NewsTag> tags) {
            mTagList = tags;
        }

        @Override
        public int getCount() {
            return mTagList == null ? 0 : mTagList.size();
        }

        @Override
        public IPagerTitleView getTitleView(Context context, final int position) {
            ColorTransitionPagerTitleView titleView = new ColorTransitionPagerTitleView(context);
            titleView.setNormalColor(Color.parseColor("#797a7b"));
            titleView.setTextSize(16);
            titleView.setSelectedColor(themeColor);
            if (mTypeface != null) {
                titleView.setTypeface(mTypeface);
            }
            // Reads the list without a null check; getCount returns 0 for a null list, so no
            // titles are requested in that case.
            titleView.setText(mTagList.get(position).showName);
            titleView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    AutoTrackerAgent.onViewClick(v);
                    // position is final so that each listener keeps its own index and moves the
                    // pager to its own tag.
                    mViewPager.setCurrentItem(position);
                }
            });

            return titleView;
        }

        @Override
        public IPagerIndicator getIndicator(Context context) {
            return null;
        }
    }


}
