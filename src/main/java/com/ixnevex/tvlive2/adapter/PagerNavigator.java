/*
 * Supplies the tabs and the underline for a MagicIndicator common navigator tied to a ViewPager.
 * It makes one colour-transition title per string in the category list and a single rounded line
 * indicator. Tapping a title moves the pager to that index. The titles and the indicator both use
 * the theme colour, which is read once at construction.
 */
package com.ixnevex.tvlive2.adapter;

import android.content.Context;
import android.graphics.Color;
import android.view.View;

import androidx.viewpager.widget.ViewPager;

import com.ixnevex.tmkit.dev.track2.AutoTrackerAgent;
import com.ixnevex.tvlive2.UITools;
import com.pelnelix.ventures.bean.utils.TMSharedPUtil;

import java.util.List;

import net.lucode.hackware.magicindicator.buildins.commonnavigator.abs.CommonNavigatorAdapter;
import net.lucode.hackware.magicindicator.buildins.commonnavigator.abs.IPagerIndicator;
import net.lucode.hackware.magicindicator.buildins.commonnavigator.abs.IPagerTitleView;
import net.lucode.hackware.magicindicator.buildins.commonnavigator.indicators.LinePagerIndicator;
import net.lucode.hackware.magicindicator.buildins.commonnavigator.titles.ColorTransitionPagerTitleView;

public class PagerNavigator extends CommonNavigatorAdapter {

    private List<String> categoryList;
    private ViewPager viewPager;
    private int indicatorHeight;
    private final int themeColor;

    /**
     * The theme colour string is read from the pager's context and parsed here, once.
     * Color.parseColor throws IllegalArgumentException for a string it cannot parse, so a bad
     * stored value makes construction fail.
     */
    public PagerNavigator(List<String> categoryList, ViewPager viewPager, int indicatorHeight) {
        this.categoryList = categoryList;
        this.viewPager = viewPager;
        this.indicatorHeight = indicatorHeight;

        themeColor = Color.parseColor(TMSharedPUtil.getTMThemeColor(viewPager.getContext()));
    }

    @Override
    public int getCount() {
        // A null list gives zero tabs, so the navigator asks for no title views and
        // categoryList.get is not reached.
        return categoryList == null ? 0 : categoryList.size();
    }

    @Override
    public IPagerTitleView getTitleView(Context context, final int i) {
        // Unselected titles use a fixed dark grey and the selected one takes the theme colour;
        // this title view blends between the two as the page scrolls.
        ColorTransitionPagerTitleView simplePagerTitleView = new ColorTransitionPagerTitleView(context);
        simplePagerTitleView.setNormalColor(Color.rgb(90, 90, 90));
        //设置title字体大小
        simplePagerTitleView.setTextSize(16);
        simplePagerTitleView.setSelectedColor(themeColor);
        simplePagerTitleView.setText(categoryList.get(i));
        // The listener captures index i, so each title moves the pager to its own page; the
        // tracker is notified first.
        simplePagerTitleView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                AutoTrackerAgent.onViewClick(v);
                viewPager.setCurrentItem(i);
            }
        });
        return simplePagerTitleView;
    }

    @Override
    public IPagerIndicator getIndicator(Context context) {
        LinePagerIndicator indicator = new LinePagerIndicator(context);

        //线的样式
        indicator.setMode(LinePagerIndicator.MODE_EXACTLY);
        // MODE_EXACTLY keeps the line at this fixed 48dp width instead of the title's width. Its
        // height is the constructor's indicatorHeight, passed through the same dip2px conversion.
        indicator.setLineWidth(UITools.dip2px(context, 48));
        indicator.setLineHeight(UITools.dip2px(context, indicatorHeight));
        indicator.setRoundRadius(UITools.dip2px(context, 4));
        indicator.setColors(themeColor);
        return indicator;
    }
}
