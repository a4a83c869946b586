/*
 * Hosts a two-tab video screen: a tab strip whose selection is a rounded highlight, bound to a
 * ViewPager whose two pages are fragment classes looked up by name at run time. The inflated view
 * is cached in rootView, and onViewCreated builds the tabs and the pager only on the first
 * inflation. The "plate_id" argument is passed down to the first page alone. Playback is stopped
 * through GSYVideoManager each time another tab is selected and whenever this fragment is hidden.
 */
package com.pelnelix.ventures.tm_qing_news.ui;

import android.content.Context;
import android.graphics.Color;
import android.graphics.Typeface;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentPagerAdapter;
import androidx.viewpager.widget.ViewPager;

import com.shuyu.gsyvideoplayer.GSYVideoManager;
import com.ixnevex.tmkit.dev.track2.AutoTrackerAgent;
import com.pelnelix.ventures.tm_qing_news.R;
import com.pelnelix.ventures.tm_qing_news.config.ServerConfig;
import com.pelnelix.ventures.tm_qing_news.widget.ClipPagerTitleView;

import java.util.ArrayList;
import java.util.List;

import me.ingxin.android.devkit.utils.SizeUtils;

import net.lucode.hackware.magicindicator.MagicIndicator;
import net.lucode.hackware.magicindicator.ViewPagerHelper;
import net.lucode.hackware.magicindicator.buildins.commonnavigator.CommonNavigator;
import net.lucode.hackware.magicindicator.buildins.commonnavigator.abs.CommonNavigatorAdapter;
import net.lucode.hackware.magicindicator.buildins.commonnavigator.abs.IPagerIndicator;
import net.lucode.hackware.magicindicator.buildins.commonnavigator.abs.IPagerTitleView;
import net.lucode.hackware.magicindicator.buildins.commonnavigator.indicators.LinePagerIndicator;

public class VideoWrapFragment extends LazyFragment {
    private MagicIndicator mMagicIndicator;
    private ViewPager mViewPager;

    private int mThemeColor;

    private Typeface mTypeface;
    private View rootView;
    private boolean needBuild;



    @Override
    @Nullable
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // A cached rootView is returned again rather than re-inflated. needBuild tells
        // onViewCreated whether the tab and pager setup still has to be done.
        needBuild = rootView == null;
        if (needBuild) {
            rootView = inflater.inflate(R.layout.tm_qing_news_fragment_video_wrap, container, false);
        }
        return rootView;
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // A reused view already has its adapters and listeners, so setting them up again would
        // only add duplicate bindings.
        if (!needBuild) {
            return;
        }
        Context context = view.getContext();
        mThemeColor = ServerConfig.getThemeColor(view.getContext());
        mMagicIndicator = (MagicIndicator) view.findViewById(R.id.indicator);
        mViewPager = (ViewPager) view.findViewById(R.id.view_pager);
        try {
            // If the font asset fails to load, mTypeface stays null and the failure is only
            // printed; the tab titles are then built with the null typeface.
            mTypeface = Typeface.createFromAsset(context.getAssets(), "TitleFont.ttc");
        } catch (Exception e) {
            e.printStackTrace();
        }
        CommonNavigator commonNavigator = new CommonNavigator(context);
        commonNavigator.setAdapter(new TabAdapter());
        // Adjust mode spreads the two titles evenly across the strip's width instead of letting
        // them scroll.
        commonNavigator.setAdjustMode(true);
        mMagicIndicator.setNavigator(commonNavigator);


        Bundle args = getArguments();
        int id = 0;
        if (args != null) {
            // Defaults to 0 when no arguments or no "plate_id" entry are present, and is forwarded
            // only to the first page.
            id = args.getInt("plate_id", 0);
        }
        mViewPager.setAdapter(new WrapAdapter(getChildFragmentManager(), id));
        ViewPagerHelper.bind(mMagicIndicator, mViewPager);
        // This listener forwards scroll events to the indicator itself, alongside the binding made
        // by ViewPagerHelper.bind.
        mViewPager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
                mMagicIndicator.onPageScrolled(position, positionOffset, positionOffsetPixels);
            }

            @Override
            public void onPageSelected(int position) {
                // Stops any playing video when the user switches tabs, so audio from the previous
                // page does not keep playing.
                GSYVideoManager.releaseAllVideos();
                mMagicIndicator.onPageSelected(position);
            }

            @Override
            public void onPageScrollStateChanged(int state) {
                mMagicIndicator.onPageScrollStateChanged(state);
            }
        });
    }

    @Override
    protected void loadLazyData() {

    }

    private class TabAdapter extends CommonNavigatorAdapter {
        /**
         * Two fixed titles whose order matches the two classes in WrapAdapter: the first labels
         * page 0, the second page 1.
         */
        private String[] mTitles = new String[]{
                "视频", "短视频"
        };
        private int mUnSelectedColor;

        TabAdapter() {
            mUnSelectedColor = Color.parseColor("#999999");
        }

        @Override
        public int getCount() {
            return mTitles.length;
        }

        @Override
        public IPagerTitleView getTitleView(Context context, final int index) {
            ClipPagerTitleView pagerTitleView = new ClipPagerTitleView(context, mTypeface);
            pagerTitleView.setText(mTitles[index]);
            pagerTitleView.setTextColor(mUnSelectedColor);
            // The clip color is applied to the part of the text that lies over the moving
            // highlight, and the rest keeps mUnSelectedColor.
            pagerTitleView.setClipColor(mThemeColor);
            pagerTitleView.setOnClickListener(v -> {
                AutoTrackerAgent.onViewClick(v);
                mViewPager.setCurrentItem(index);
            });
            return pagerTitleView;
        }

        @Override
        public IPagerIndicator getIndicator(Context context) {
            // The highlight fills the tab height minus padding on both sides. With a 40dp height
            // and 4dp padding, the line is 40 - 8 = 32dp tall, offset by 4dp and rounded with a
            // 6dp radius.
            LinePagerIndicator indicator = new LinePagerIndicator(context);
            int height = SizeUtils.dp2px(context, 40);
            int padding = SizeUtils.dp2px(context, 4);
            int radius = SizeUtils.dp2px(context, 6);
            indicator.setLineHeight(height - padding * 2);
            indicator.setRoundRadius(radius);
            indicator.setYOffset(padding);
            indicator.setXOffset(padding);
            indicator.setColors(Color.WHITE);
            return indicator;
        }
    }

    /**
     * Builds pages by reflection from a list of fragment classes. Both classes are added only
     * after both lookups succeed; if either name is not found, the list stays empty and getCount
     * returns 0.
     */
    private static class WrapAdapter extends FragmentPagerAdapter {
        private List<Class<? extends Fragment>> clazzs = new ArrayList<>();
        private int videoId;

        WrapAdapter(FragmentManager fm, int id) {
            super(fm);
            videoId = id;
            try {
                Class videoListClazz = Class.forName("com.pelbelio.news.mobile.live_xm.video.ui.VideoListFragment");
                Class shortVideoClazz = Class.forName("com.ixnevex.matrixnum.ui.ShortVideoListFragment");
                clazzs.add(videoListClazz);
                clazzs.add(shortVideoClazz);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }

        @Override
        public Fragment getItem(int position) {
            Class<? extends Fragment> clazz = clazzs.get(position);
            Fragment fragment = null;
            try {
                // Each call creates a new instance through the class's no-argument constructor,
                // and on failure the trace is printed and null is returned.
                fragment = clazz.newInstance();
                if (position == 0) {
                    Bundle bundle = new Bundle();
                    bundle.putInt("plate_id", videoId);
                    fragment.setArguments(bundle);
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
            return fragment;
        }

        @Override
        public int getCount() {
            return clazzs.size();
        }

        @Override
        public int getItemPosition(@NonNull Object object) {
            // POSITION_NONE makes the ViewPager treat every page as changed whenever the adapter
            // is notified, so the pages are rebuilt instead of reused.
            return POSITION_NONE;
        }
    }

    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
        // Stops playback whenever the parent pager hides this fragment, not only when the user
        // switches between its own tabs.
        if (!isVisibleToUser) {
            GSYVideoManager.releaseAllVideos();
        }
    }
}
