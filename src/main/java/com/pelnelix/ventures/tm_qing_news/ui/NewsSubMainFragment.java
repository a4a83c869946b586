/*
 * Builds a channel tab strip (`MagicIndicator`) above a `ViewPager` from a JSON list of categories
 * passed in the arguments. `loadCategory` parses the list, drops hidden channels and channels
 * whose fragment class is not loadable, and narrows the rest to the reader's own channels through
 * `TMNewsChannelActivity.myChannels`. With four channels or fewer, `initIndicatorMargin` spreads
 * spare strip width into per-tab margins before `initIndicatorAndPager` wires the navigator and
 * page adapter. The channel button opens the editor, and a successful result rebuilds the tabs
 * from the same arguments. As `TMNewsMainCallback`, child pages can switch the page or rename the
 * regional tab. Video playback is released whenever this pager or an enclosing pager changes page.
 */
package com.pelnelix.ventures.tm_qing_news.ui;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Paint;
import android.graphics.Typeface;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewpager.widget.ViewPager;

import com.google.gson.Gson;
import com.shuyu.gsyvideoplayer.GSYVideoManager;
import com.ixnevex.tmkit.dev.track2.AutoTrackerAgent;
import com.pelnelix.ventures.base.TMFragment;
import com.pelnelix.ventures.tm_qing_news.R;
import com.pelnelix.ventures.tm_qing_news.adapter.TMNewsMainAdapter;
import com.pelnelix.ventures.tm_qing_news.callback.TMNewsMainCallback;
import com.pelnelix.ventures.tm_qing_news.common.CategoryHelper;
import com.pelnelix.ventures.tm_qing_news.common.NewsUtils;
import com.pelnelix.ventures.tm_qing_news.common.UIUtils;
import com.pelnelix.ventures.tm_qing_news.config.ServerConfig;
import com.pelnelix.ventures.tm_qing_news.pojo.IndicatorMarginResp;
import com.pelnelix.ventures.tm_qing_news.pojo.PCategory;
import com.pelnelix.ventures.tm_qing_news.web.FragmentBackHelper;
import com.pelnelix.ventures.tm_qing_news.widget.NewsTagTitleView;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Iterator;
import java.util.List;

import net.lucode.hackware.magicindicator.MagicIndicator;
import net.lucode.hackware.magicindicator.buildins.commonnavigator.CommonNavigator;
import net.lucode.hackware.magicindicator.buildins.commonnavigator.abs.CommonNavigatorAdapter;
import net.lucode.hackware.magicindicator.buildins.commonnavigator.abs.IPagerIndicator;
import net.lucode.hackware.magicindicator.buildins.commonnavigator.abs.IPagerTitleView;
import net.lucode.hackware.magicindicator.buildins.commonnavigator.titles.SimplePagerTitleView;

import org.greenrobot.eventbus.EventBus;

public class NewsSubMainFragment extends TMFragment implements TMNewsMainCallback {
    /**
     * Serves both as the argument key holding the category JSON and as the extra name sent to the
     * channel editor.
     */
    public static final String CATEGORY_LIST = "category_list";
    private static final int EDIT_CHANNELS = 1201;

    private MagicIndicator magicIndicator;
    /**
     * Tab margins indexed by position and read by `NewsTagTitleView`. Cleared on each load, so it
     * stays empty with more than four channels or when titles fill the strip.
     */
    private List<IndicatorMarginResp> marginRespList = new ArrayList<>();
    /**
     * Null until `initIndicatorAndPager` runs; `refreshTitle` reads its list.
     */
    private PagerNavigator pagerNavigator;
    private ViewPager mViewPager;
    private int themeColor;
    private Typeface mTypeface;
    private boolean openAverage;
    /**
     * Set once an enclosing `ViewPager` has a listener, so `onResume` does not add another.
     */
    private boolean mHasAdd;
    /** The channels this tab may show, before the reader's choice (TMNewsChannelActivity). */
    private List<PCategory.Category> mAllCategories;

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        return inflater.inflate(R.layout.tm_qing_news_fragment_sub_main, container, false);
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        magicIndicator = view.findViewById(R.id.magic_indicator);
        mViewPager = view.findViewById(R.id.news_view_pager);
        themeColor = ServerConfig.getThemeColor(view.getContext());
        // the strip stands on the theme colour, under the white selected title
        ((View) magicIndicator.getParent()).setBackgroundColor(themeColor);

        Bundle arguments = getArguments();
        if (arguments != null) {
            String categoryJson = arguments.getString(CATEGORY_LIST);
            loadCategory(categoryJson);
        }
        view.findViewById(R.id.channel_edit).setOnClickListener(v -> {
            AutoTrackerAgent.onViewClick(v);
            // The editor gets the filtered channel set before the reader's choice, so it can offer
            // channels the reader has removed.
            startActivityForResult(new Intent(getContext(), TMNewsChannelActivity.class)
                    .putExtra(CATEGORY_LIST, new Gson().toJson(mAllCategories)), EDIT_CHANNELS);
        });
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, @Nullable Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // the editor kept the reader's channels: the tabs are built again in that order
        if (requestCode == EDIT_CHANNELS && resultCode == Activity.RESULT_OK && getArguments() != null) {
            // The same argument JSON is parsed again, and `myChannels` applies the choice the
            // editor kept. A "position" of 0 or more then selects that page without animation; the
            // default -1 skips this.
            loadCategory(getArguments().getString(CATEGORY_LIST));
            if (data != null && data.getIntExtra("position", -1) >= 0) scrollItem(data.getIntExtra("position", -1), false);
        }
    }

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        Context context = getContext();
        if (context != null) {
            try {
                // A missing or unreadable font asset is ignored, and `mTypeface` stays null.
                mTypeface = Typeface.createFromAsset(context.getAssets(), "TitleFont.ttc");
            } catch (Exception e) {
            }
        }
    }

    private void loadCategory(String json) {
        // Null or empty JSON leaves the tabs as they were.
        if (TextUtils.isEmpty(json)) {
            return;
        }

        List<PCategory.Category> categories;
        try {
            // Copied into an `ArrayList` because the loop below removes entries, which a bare
            // `Arrays.asList` list rejects with `UnsupportedOperationException`.
            categories = new ArrayList<>(Arrays.asList(new Gson().fromJson(json, PCategory.Category[].class)));
            if (categories.isEmpty()) {
                return;
            }

            // Checks by class name whether the live module is in the app; the check for each
            // optional module decides whether channels of that kind are kept.
            boolean hasLiveImpl = false;
            try {
                Thread.currentThread().getContextClassLoader().loadClass("com.pelbelio.news.mobile.live_xm.LiveListFragment");
                hasLiveImpl = true;
            } catch (ClassNotFoundException e) {
            }

            boolean hasMatrixImpl = false;
            boolean hasShortVideoImpl = false;
            try {
                Thread.currentThread().getContextClassLoader().loadClass("com.ixnevex.matrixnum.ui.MatrixFragment");
                hasMatrixImpl = true;
            } catch (ClassNotFoundException e) {
            }

            try {
                Thread.currentThread().getContextClassLoader().loadClass("com.ixnevex.matrixnum.ui.ShortVideoListFragment");
                hasShortVideoImpl = true;
            } catch (ClassNotFoundException e) {
            }

            // Each channel is either removed or given its `fragmentName`, so every channel that is
            // kept has a fragment to show.
            Iterator<PCategory.Category> iterator = categories.iterator();
            while (iterator.hasNext()) {
                PCategory.Category c = iterator.next();
                if (c.isShow == 2) { //2为隐藏
                    iterator.remove();
                } else if (NewsUtils.isLiveFuc(c) && !hasLiveImpl) {
                    iterator.remove();
                } else if (NewsUtils.isMatrix(c) && !hasMatrixImpl) {
                    iterator.remove();
                } else if (NewsUtils.isShortVideo(c) && !hasShortVideoImpl) {
                    iterator.remove();
                } else {
                    c.fragmentName = CategoryHelper.getFragmentName(c);
                }
            }

            // the reader's channels in the reader's order (all, the first time)
            mAllCategories = categories;
            // `mAllCategories` keeps the list before this call, so a later edit can still offer
            // every channel.
            categories = TMNewsChannelActivity.myChannels(getContext(), categories);
            marginRespList.clear();

            // Four or fewer channels are spread over the strip's width; more channels scroll with
            // no added margins.
            if (categories.size() <= 4) {
                //不超过四个频道均分
                openAverage = true;
                initIndicatorMargin(categories);
            } else {
                initIndicatorAndPager(categories);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void onPause() {
        // Posted on EventBus on every pause, while the page is being left.
        EventBus.getDefault().post("stop_tv_original");// 离开页面时通知停止播放
        super.onPause();
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();

    }

    /**
     * Example: strip 1000px, three titles of 100px plus `dx` 10px make `contentW` 330, so `splitW`
     * is 670 and `mCount` is 4, giving `thisMargin` 167. First tab gets 167 left, 83 right; middle
     * 83 and 83; last 83 left, 167 right. The total is 666, close to 670 after integer division.
     * Each letter beyond four in any title adds 0.6dp times that count to the margins as `dd`.
     */
    private void initIndicatorMargin(@NonNull List<PCategory.Category> categories) {
        // the strip's width: the window less the channel button beside it
        View channelEdit = getView().findViewById(R.id.channel_edit);
        // Measuring with (0, 0) (unspecified, no size limit) gives the button's natural width
        // before any layout pass.
        channelEdit.measure(0, 0);
        int wW = UIUtils.getWindowWidth(getContext()) - channelEdit.getMeasuredWidth();
        int dx = UIUtils.dip2px(getContext(), 5);
        Paint paint = new Paint();
        paint.setTextSize(UIUtils.dip2px(getContext(), 18));
        int contentW = 0;
        int lWordsMore = 0;
        for (PCategory.Category item : categories) {
            contentW += (((int) paint.measureText(item.plateName)) + dx);
            if (item.plateName.length() > 4) {
                lWordsMore += (item.plateName.length() - 4);
            }
        }

        int splitW = wW - contentW; //一共要分割的空间
        // When titles already fill or overflow the strip, no margins are made and `marginRespList`
        // stays empty.
        if (splitW > 0) {
            int mCount = categories.size() + 1; //分割总数
            for (int i = 0; i < categories.size(); i++) {
                IndicatorMarginResp marginResp = new IndicatorMarginResp();
                // A single tab gets half the spare width on each side, since `mCount` is 2.
                if (categories.size() == 1) {
                    marginResp.leftMargin = marginResp.rightMargin = splitW / mCount;
                } else {
                    int thisMargin = splitW / mCount;
                    int dd = UIUtils.dip2px(getContext(), lWordsMore * 0.6f);
                    if (i == 0) {
                        marginResp.leftMargin = thisMargin + dd;
                        marginResp.rightMargin = thisMargin / 2 + dd;
                    } else if (i == categories.size() - 1) {
                        marginResp.leftMargin = thisMargin / 2 + dd;
                        marginResp.rightMargin = thisMargin;
                    } else {
                        marginResp.leftMargin = marginResp.rightMargin = thisMargin / 2 + dd;
                    }
                }
                marginRespList.add(marginResp);
            }
        }

        initIndicatorAndPager(categories);
    }

    private void initIndicatorAndPager(@NonNull List<PCategory.Category> categories) {
        pagerNavigator = new PagerNavigator(categories);
        CommonNavigator commonNavigator = new CommonNavigator(getContext());
        commonNavigator.setSkimOver(true);
        commonNavigator.setAdapter(pagerNavigator);

        // On a rebuild the existing adapter takes the new list and the pager returns to the first
        // page; the first build makes the adapter and keeps up to 8 pages on each side alive.
        if (mViewPager.getAdapter() instanceof TMNewsMainAdapter) {
            TMNewsMainAdapter mainAdapter = (TMNewsMainAdapter) mViewPager.getAdapter();
            mainAdapter.resetData(categories);
            magicIndicator.setNavigator(commonNavigator);
            mViewPager.setCurrentItem(0);
        } else {
            TMNewsMainAdapter mainAdapter = new TMNewsMainAdapter(getContext(), getChildFragmentManager(), categories);
            mViewPager.setOffscreenPageLimit(8);
            mViewPager.setAdapter(mainAdapter);
            magicIndicator.setNavigator(commonNavigator);
        }


        // Keeps the tab strip in step with swipes and releases any playing video when another page
        // is selected.
        mViewPager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
                magicIndicator.onPageScrolled(position, positionOffset, positionOffsetPixels);
            }

            @Override
            public void onPageSelected(int position) {
                GSYVideoManager.releaseAllVideos();
                magicIndicator.onPageSelected(position);
            }

            @Override
            public void onPageScrollStateChanged(int state) {
                magicIndicator.onPageScrollStateChanged(state);
            }
        });
    }

    @Override
    public void scrollItem(int index, boolean needAnim) {
        mViewPager.setCurrentItem(index, needAnim);
    }

    @Override
    public void refreshTitle(String name) {
        // Renames every tab whose `typeName` is "regionalRecommend" and redraws the titles. Needs
        // `pagerNavigator`, so it only works after categories have loaded.
        for (PCategory.Category item : pagerNavigator.categoryList) {
            if ("regionalRecommend".equals(item.typeName)) {
                item.plateName = name;
            }
        }
        pagerNavigator.notifyDataSetChanged();
    }

    @Override
    public boolean onBackPress() {
        // Back presses go to `FragmentBackHelper` with this fragment.
        return FragmentBackHelper.handleBackPress(this);
    }

    @Override
    public void onResume() {
        super.onResume();
        // Tried on each resume until an enclosing pager is found, because the view's parent is
        // only known once it is attached.
        if (!mHasAdd) {
            hookParentViewPager();
        }
    }

    private void hookParentViewPager() {
        View view = getView();
        // Only a `ViewPager` that is the view's direct parent is hooked; otherwise `mHasAdd` stays
        // false.
        if (view != null && view.getParent() instanceof ViewPager) {
            ViewPager pager = ((ViewPager) view.getParent());
            pager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
                @Override
                public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
                }

                @Override
                public void onPageSelected(int position) {
                    GSYVideoManager.releaseAllVideos();
                }

                @Override
                public void onPageScrollStateChanged(int state) {

                }
            });
            mHasAdd = true;
        }
    }

    /**
     * Supplies one tab title per category from the list it was built with; `refreshTitle` edits
     * that same list in place.
     */
    private class PagerNavigator extends CommonNavigatorAdapter {
        private final List<PCategory.Category> categoryList;

        PagerNavigator(List<PCategory.Category> categories) {
            this.categoryList = categories;
        }

        @Override
        public int getCount() {
            return categoryList == null ? 0 : categoryList.size();
        }

        @Override
        public IPagerTitleView getTitleView(Context context, final int position) {
            SimplePagerTitleView simplePagerTitleView = new SimplePagerTitleView(context);
            // Wraps the plain title view and takes its margins from `marginRespList` at this
            // position.
            NewsTagTitleView tagView = new NewsTagTitleView(context, marginRespList, position);
            simplePagerTitleView.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 14);
            // Selected title white and others grey, on the strip's theme-colour background.
            simplePagerTitleView.setSelectedColor(0xFFFFFFFF);
            simplePagerTitleView.setNormalColor(0xFF9B9B9B);
            // 标题
            simplePagerTitleView.setText(categoryList.get(position).plateName);
            tagView.setThemeColor(themeColor);
            tagView.setInnerTitleView(simplePagerTitleView);
            // 点击事件
            tagView.setOnClickListener(v -> {
                AutoTrackerAgent.onViewClick(v);
                mViewPager.setCurrentItem(position);
            });
            return tagView;
        }

        @Override
        public IPagerIndicator getIndicator(Context context) {
            // No underline indicator is drawn under the selected tab.
            return null;
        }
    }
}
