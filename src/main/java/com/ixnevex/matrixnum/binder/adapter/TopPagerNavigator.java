/*
 * Supplies a tab strip for a ViewPager: one title per category string and a single line indicator
 * under the selected title. The navigator library asks getCount for the number of tabs, calls
 * getTitleView for each index and calls getIndicator once; tapping a title moves the shared
 * ViewPager to that index.
 */
package com.ixnevex.matrixnum.binder.adapter;

import android.content.Context;
import android.graphics.Color;
import android.view.View;

import androidx.viewpager.widget.ViewPager;

import com.ixnevex.matrixnum.config.ServerConfig;
import com.ixnevex.matrixnum.utils.UITools;
import com.ixnevex.tmkit.dev.track2.AutoTrackerAgent;

import java.util.List;

import net.lucode.hackware.magicindicator.buildins.commonnavigator.abs.CommonNavigatorAdapter;
import net.lucode.hackware.magicindicator.buildins.commonnavigator.abs.IPagerIndicator;
import net.lucode.hackware.magicindicator.buildins.commonnavigator.abs.IPagerTitleView;
import net.lucode.hackware.magicindicator.buildins.commonnavigator.indicators.LinePagerIndicator;
import net.lucode.hackware.magicindicator.buildins.commonnavigator.titles.ColorTransitionPagerTitleView;

public class TopPagerNavigator extends CommonNavigatorAdapter {
    private List<String> categoryList;
    private ViewPager viewPager;

    public TopPagerNavigator(List<String> categoryList, ViewPager viewPager) {
        this.categoryList = categoryList;
        this.viewPager = viewPager;
    }

    @Override
    public int getCount() {
        // A null list yields zero tabs, so no title index is requested and the unguarded get in
        // getTitleView is not reached.
        return categoryList == null ? 0 : categoryList.size();
    }

    @Override
    public IPagerTitleView getTitleView(Context context, final int index) {
        ColorTransitionPagerTitleView colorTransitionPagerTitleView = new ColorTransitionPagerTitleView(context);
        // Title text fades between this gray when unselected and black when selected as the pager
        // scrolls.
        colorTransitionPagerTitleView.setNormalColor(Color.parseColor("#828282"));
        colorTransitionPagerTitleView.setTextSize(16);
        colorTransitionPagerTitleView.setSelectedColor(Color.BLACK);
        colorTransitionPagerTitleView.setText(categoryList.get(index));
        colorTransitionPagerTitleView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Reports the click to the tracker before switching pages; index is the final
                // parameter captured for this title.
                AutoTrackerAgent.onViewClick(v);
                viewPager.setCurrentItem(index);
            }
        });
        return colorTransitionPagerTitleView;
    }

    @Override
    public IPagerIndicator getIndicator(Context context) {
        LinePagerIndicator indicator = new LinePagerIndicator(context);
        // MODE_EXACTLY draws the line at the fixed 20dp width set below instead of stretching it
        // to the title text.
        indicator.setMode(LinePagerIndicator.MODE_EXACTLY);
        indicator.setLineWidth(UITools.dip2px(context, 20));
        indicator.setLineHeight(UITools.dip2px(context, 2));
        indicator.setRoundRadius(UITools.dip2px(context, 4));
        indicator.setColors(ServerConfig.getThemeColor(context));
        return indicator;
    }
}
