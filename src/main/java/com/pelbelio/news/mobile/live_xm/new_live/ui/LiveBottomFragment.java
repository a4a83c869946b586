/*
 * Shows live categories as tabs. When the activity is created, it loads a title typeface and the
 * theme color and applies the day or night mode, then requests the app config; only a successful
 * config fetches the plate list, stores it through ChannelUtils under "live" and builds one
 * Live2ListFragment per entry of the resulting channel list. A ViewPager holds those pages and a
 * MagicIndicator shows their titles, kept in step by hand through a page-change listener. The add
 * button opens ChanelManageActivity, and a RESULT_OK return rebuilds the pages from stored
 * channels without a network call. Every subscription goes into one Disposables container, which
 * onDetach clears.
 */
package com.pelbelio.news.mobile.live_xm.new_live.ui;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Color;
import android.graphics.Typeface;
import android.os.Bundle;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;
import androidx.viewpager.widget.ViewPager;

import com.pelbelio.news.mobile.base.util.ToastUtil;
import com.pelbelio.news.mobile.live_xm.R;
import com.pelbelio.news.mobile.live_xm.adapter.ViewPagerAdapter;
import com.pelbelio.news.mobile.live_xm.chanel.ChanelManageActivity;
import com.pelnelix.ventures.tm_qing_news.web.FragmentBackHelper;
import com.pelbelio.news.mobile.live_xm.network.Api2;
import com.pelbelio.news.mobile.live_xm.network.Disposables;
import com.pelbelio.news.mobile.live_xm.pojo.VideoCategory;
import com.pelbelio.news.mobile.live_xm.util.ChannelUtils;
import com.pelbelio.news.mobile.live_xm.util.CommonUtils;
import com.pelbelio.news.mobile.live_xm.video.utils.ConfigCallBack;
import com.pelbelio.news.mobile.live_xm.video.utils.VideoUtils;
import com.ixnevex.tmkit.dev.track2.AutoTrackerAgent;
import com.pelnelix.ventures.base.TMFragment;
import com.pelnelix.ventures.bean.utils.TMSharedPUtil;
import com.pelnelix.ventures.config.TMServerConfig;
import com.pelnelix.ventures.devkit.pojo.AppConfig;
import com.pelnelix.ventures.tools.TMThemeManager;

import io.reactivex.Observable;
import io.reactivex.ObservableEmitter;
import io.reactivex.ObservableOnSubscribe;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.Disposable;
import io.reactivex.functions.Function;
import io.reactivex.schedulers.Schedulers;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import net.lucode.hackware.magicindicator.MagicIndicator;
import net.lucode.hackware.magicindicator.buildins.commonnavigator.CommonNavigator;
import net.lucode.hackware.magicindicator.buildins.commonnavigator.abs.CommonNavigatorAdapter;
import net.lucode.hackware.magicindicator.buildins.commonnavigator.abs.IPagerIndicator;
import net.lucode.hackware.magicindicator.buildins.commonnavigator.abs.IPagerTitleView;
import net.lucode.hackware.magicindicator.buildins.commonnavigator.indicators.LinePagerIndicator;
import net.lucode.hackware.magicindicator.buildins.commonnavigator.titles.ColorTransitionPagerTitleView;

/**
 * 功能描述：直播列表页面
 */

public class LiveBottomFragment extends TMFragment {

    private ViewPager viewPager;
    private MagicIndicator magicIndicator;
    private ImageView ivAdd;

    /**
     * Request code for the channel management screen; onActivityResult rebuilds the tabs only when
     * the returning result carries this code.
     */
    public static final int CHANEL_ADD = 11111;

    /**
     * Page list reused across rebuilds: addFragment clears and refills it before handing it to a
     * new adapter.
     */
    private ArrayList<Fragment> fragments = new ArrayList<>();
    private ViewPagerAdapter viewPagerAdapter;

    private Context context;

    private Typeface mTypeface;
    private int themeColor;
    /**
     * Holds the config, category and cache-reload subscriptions so onDetach can clear them
     * together.
     */
    private Disposables disposables = new Disposables();
    private Map<String, Object> header = new HashMap<>();

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        return inflater.inflate(R.layout.biz_live_xm_audio_bottom_layout, container, false);
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // Module setup runs here, before getConfig calls VideoUtils.initConfig from
        // onActivityCreated.
        VideoUtils.initModule(getContext());
        viewPager =  view.findViewById(R.id.news_view_pager);
        magicIndicator =  view.findViewById(R.id.magic_indicator);
        ivAdd = view.findViewById(R.id.iv_add);
        // Tracks the click, then opens channel management with type "live", the same key used when
        // saving and reading channels, so edits there change what the tabs show here.
        ivAdd.setOnClickListener(v -> {
            AutoTrackerAgent.onViewClick(v);
            Intent intent = new Intent(getActivity(), ChanelManageActivity.class);
            intent.putExtra("type", "live");
            // Started from the fragment rather than the activity so that the result comes back to
            // this fragment's onActivityResult.
            startActivityForResult(intent, CHANEL_ADD);
        });
    }

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // If the asset fails to load, mTypeface stays null and getTitleView keeps the default
        // typeface instead of failing.
        if(getContext() != null){
            try {
                mTypeface = Typeface.createFromAsset(getContext().getAssets(), "TitleFont.ttc");
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        context = getContext();
        // This color is read later by PagerNavigator for the selected title and the indicator
        // line, so it must be set before the tabs are built.
        themeColor = Color.parseColor(TMSharedPUtil.getTMThemeColor(context));

        // The stored night flag picks the mode, and onThemeChanged runs only after the mode is set
        // so it sees the new value.
        TMThemeManager.ThemeMode themeMode = TMSharedPUtil.getTMNight(context) ? TMThemeManager.ThemeMode.NIGHT : TMThemeManager.ThemeMode.DAY;
        TMThemeManager.setThemeMode(themeMode);
        onThemeChanged();

        // Categories are never requested directly; getConfig starts the chain, and getCategory
        // runs only from its success callback.
        getConfig();
    }

    /**
     * 取得config
     */
    private void getConfig() {
        // initConfig returns a Disposable that is tracked below so that onDetach can clear it
        // along with the rest.
        Disposable config = VideoUtils.initConfig(getContext(), new ConfigCallBack() {
            @Override
            public void onSuccess(AppConfig.Config config) {
                getCategory();
            }
            @Override
            public void onFailder() {
                // On failure nothing is retried here; getConfig runs again only when
                // onRequestPermissionsResult sees a grant.
                ToastUtil.showToast("获取分类失败，请检查网络");
            }
        });
        disposables.add(config);
    }

    private void getCategory() {
        // The fetch and the map step both run on the io scheduler; only the final list is
        // delivered on the main thread, where addFragment touches views.
        Disposable subscribe = Api2.getService()
                .getPlateList(TMServerConfig.BASE_URL)
                .subscribeOn(Schedulers.io())
                .map(new Function<List<VideoCategory>, List<VideoCategory>>() {

                    @Override
                    public List<VideoCategory> apply(List<VideoCategory> list) throws Exception {
                        // The full server list is saved before the cache read on the next line, so
                        // the user's channel selection is resolved against the newest plates.
                        ChannelUtils.saveAllChannel(getActivity(), list, "live");
                        return getCategoryFormCache(list);
                    }
                }).observeOn(AndroidSchedulers.mainThread())
                .subscribe(list -> addFragment(list), throwable -> {
                    throwable.printStackTrace();
                    ToastUtil.showToast("获取分类失败，请检查网络");
                });
        disposables.add(subscribe);
    }

    /**
     * 添加fragment
     */
    private void addFragment(@NonNull List<VideoCategory> list) {
        // Clearing first keeps a rebuild after channel management from appending pages on top of
        // the old ones.
        fragments.clear();
        // The add button is shown only once a category list has arrived, so channels cannot be
        // managed before the first load.
        ivAdd.setVisibility(View.VISIBLE);
        for (VideoCategory categoryBean : list) {
            Live2ListFragment dynamicListFragment = new Live2ListFragment();
            Bundle bundle = new Bundle();
            // Each page gets only its plate_id; page order matches tab order because both come
            // from the same list.
            bundle.putInt("plate_id", categoryBean.getPlate_id());
            dynamicListFragment.setArguments(bundle);
            fragments.add(dynamicListFragment);
        }
        // A fresh adapter on the child fragment manager replaces the old one on every rebuild. The
        // offscreen limit below equals the page count, so every category page stays alive once
        // created.
        viewPagerAdapter = new ViewPagerAdapter(getChildFragmentManager(), getContext(), fragments, list);
        viewPager.setAdapter(viewPagerAdapter);
        //加载多个页面，保持页面的栈
        viewPager.setOffscreenPageLimit(fragments.size());
        // 给VP设置默认选中的View
        viewPager.setCurrentItem(0);
        // 配置指示器的Tab样式
        CommonNavigator commonNavigator = new CommonNavigator(getContext());
        commonNavigator.setSkimOver(true);
        // 配置指示器的Adapter
        PagerNavigator pagerNavigator = new PagerNavigator(list);
        commonNavigator.setAdapter(pagerNavigator);
        // The navigator gets its titles and indicator here; ViewPager and MagicIndicator are not
        // linked automatically, so the listener that follows forwards scroll, select and state
        // events one to one.
        magicIndicator.setNavigator(commonNavigator);
        // 将指示器和VP进行绑定
        // 触摸滑动超过一定距离，ViewPager会调用这个方法告诉你当前在哪个位置，以及这个位置偏移了多少百分比，你可以在这里设置指示器的动画。
        viewPager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
                magicIndicator.onPageScrolled(position, positionOffset, positionOffsetPixels);
            }

            @Override
            public void onPageSelected(int position) {
                magicIndicator.onPageSelected(position);
            }

            @Override
            public void onPageScrollStateChanged(int state) {
                magicIndicator.onPageScrollStateChanged(state);
            }
        });
    }

    /**
     * 从缓存中取分类列表，如果网络能返回最新数据就以网络为准
     */
    private List<VideoCategory> getCategoryFormCache(List<VideoCategory> list) {
        // Returns the myChannel part of the wrapper ChannelUtils builds for "live".
        // onActivityResult passes null, so there the result rests on what ChannelUtils already
        // stored.
        return ChannelUtils.getChannelWarp(getActivity(), "live", list).myChannel;
    }

    /**
     * 适配器
     */
    private class PagerNavigator extends CommonNavigatorAdapter {

        private List<VideoCategory> categoryList;

        PagerNavigator(List<VideoCategory> categoryList) {
            this.categoryList = categoryList;
        }

        @Override
        public int getCount() {
            // A null list yields zero tabs instead of a NullPointerException.
            return categoryList == null ? 0 : categoryList.size();
        }

        @Override
        public IPagerTitleView getTitleView(Context context, final int index) {
            ColorTransitionPagerTitleView colorTransitionPagerTitleView = new ColorTransitionPagerTitleView(context);
            // Unselected titles are a fixed gray, and selected ones use themeColor, so both follow
            // the transition between pages.
            colorTransitionPagerTitleView.setNormalColor(Color.rgb(90, 90, 90));
            colorTransitionPagerTitleView.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 16);
            colorTransitionPagerTitleView.setSelectedColor(themeColor);
            if(mTypeface != null){
                colorTransitionPagerTitleView.setTypeface(mTypeface);
            }
            colorTransitionPagerTitleView.setText(categoryList.get(index).getPlate_name());
            colorTransitionPagerTitleView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    AutoTrackerAgent.onViewClick(view);
                    viewPager.setCurrentItem(index);
                }
            });
            return colorTransitionPagerTitleView;
        }

        @Override
        public IPagerIndicator getIndicator(Context context) {
            LinePagerIndicator indicator = new LinePagerIndicator(context);
            indicator.setMode(LinePagerIndicator.MODE_WRAP_CONTENT);
            // Sizes are given in dp and converted to pixels: an 18dp wide, 4dp high line with 4dp
            // rounded corners, drawn in the theme color.
            indicator.setLineWidth(CommonUtils.dip2px(context, 18));
            indicator.setLineHeight(CommonUtils.dip2px(context, 4));
            indicator.setRoundRadius(CommonUtils.dip2px(context, 4));
            indicator.setColors(themeColor);
            return indicator;
        }

    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Cancelling or any other request leaves the current pages as they are.
        if (requestCode == CHANEL_ADD && resultCode == Activity.RESULT_OK) {
            // The cache read is moved to the io scheduler and emits one list, which addFragment
            // then receives on the main thread.
            Disposable subscribe = Observable.create(new ObservableOnSubscribe<List<VideoCategory>>() {
                @Override
                public void subscribe(ObservableEmitter<List<VideoCategory>> e) {
                    e.onNext(getCategoryFormCache(null));
                }
            }).subscribeOn(Schedulers.io())
                    .observeOn(AndroidSchedulers.mainThread())
                    .subscribe(list -> addFragment(list));
            disposables.add(subscribe);
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        // Only the first grant result is checked; a grant restarts config loading, which in turn
        // reloads the categories.
        if(grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED){
            getConfig();
        }
    }

    @Override
    public boolean onBackPress() {
        // Back handling is delegated to FragmentBackHelper with this fragment.
        return FragmentBackHelper.handleBackPress(this);
    }

    @Override
    public void onDetach() {
        // Subscriptions are cleared before super.onDetach so their callbacks stop reaching a
        // fragment that is leaving its activity.
        disposables.clear();
        super.onDetach();
    }
}
