/*
 * Builds a tabbed screen of manuscript lists. Five ManusPages entries pair a status code with a
 * tab label, and each becomes one fragment: status 2 uses ManuscriptPassFragment, and every other
 * status gets a ManuscriptOtherFragment created for that status. initIndicatorAndPager then places
 * the fragments in a ViewPager and binds a MagicIndicator whose titles come from the same
 * pagesList, so tab i and page i line up only because both lists are filled in the same order. The
 * inner ManuscriptNavigator draws the titles and underline in the server theme color and switches
 * pages on tap.
 */
package com.ixnevex.matrixnum.ui.activity;

import android.content.Context;
import android.graphics.Color;
import android.os.Bundle;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.viewpager.widget.ViewPager;

import com.ixnevex.matrixnum.R;
import com.ixnevex.matrixnum.bean.ManusPages;
import com.ixnevex.matrixnum.binder.adapter.ViewPagerAdapter;
import com.ixnevex.matrixnum.config.ServerConfig;
import com.ixnevex.matrixnum.ui.ManuscriptOtherFragment;
import com.ixnevex.matrixnum.ui.ManuscriptPassFragment;
import com.ixnevex.matrixnum.utils.UITools;
import com.ixnevex.tmkit.dev.track2.AutoTrackerAgent;
import com.pelnelix.ventures.base.TMActivity;
import com.pelnelix.ventures.tools.change_activity.TitleChange;

import java.util.ArrayList;
import java.util.List;

import net.lucode.hackware.magicindicator.MagicIndicator;
import net.lucode.hackware.magicindicator.ViewPagerHelper;
import net.lucode.hackware.magicindicator.buildins.commonnavigator.CommonNavigator;
import net.lucode.hackware.magicindicator.buildins.commonnavigator.abs.CommonNavigatorAdapter;
import net.lucode.hackware.magicindicator.buildins.commonnavigator.abs.IPagerIndicator;
import net.lucode.hackware.magicindicator.buildins.commonnavigator.abs.IPagerTitleView;
import net.lucode.hackware.magicindicator.buildins.commonnavigator.indicators.LinePagerIndicator;
import net.lucode.hackware.magicindicator.buildins.commonnavigator.titles.ColorTransitionPagerTitleView;

public class ManuscriptActivity extends TMActivity {
    private MagicIndicator magicIndicator;
    private ViewPager viewPager;
    /**
     * Parallel to fragmentList: entry i here labels fragment i there.
     */
    private List<ManusPages> pagesList = new ArrayList<>();
    private List<Fragment> fragmentList = new ArrayList<>();

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_manuscript);
        if (this instanceof TitleChange) {
            ((TitleChange) this).hideTitle();
        }
        UITools.initTitleBar(this, findViewById(R.id.frame_head_media));
        ImageView image_media_back = findViewById(R.id.image_media_back);
        TextView image_media_title = findViewById(R.id.image_media_title);
        // Fixed screen title text.
        image_media_title.setText("我的稿件");
        UITools.setImageColor(image_media_back);
        UITools.setTitleColor(image_media_title);
        image_media_back.setOnClickListener(v -> {
            AutoTrackerAgent.onViewClick(v);
            finish();
        });
        magicIndicator = findViewById(R.id.magic_manuscript);
        viewPager = findViewById(R.id.viewPager_manuscript);
        // The order of these adds sets the tab order, and each status value is passed to its
        // fragment unchanged.
        pagesList.add(new ManusPages(0, "全部"));
        pagesList.add(new ManusPages(1, "待审核"));
        pagesList.add(new ManusPages(2, "已通过"));
        pagesList.add(new ManusPages(3, "未通过"));
        pagesList.add(new ManusPages(10, "草稿"));
        // Each entry yields exactly one fragment, keeping the two lists the same length.
        for (ManusPages manusPages : pagesList) {
            if (manusPages.status == 2) {
                fragmentList.add(new ManuscriptPassFragment());
            } else {
                fragmentList.add(ManuscriptOtherFragment.newInstance(manusPages.status));
            }
        }
        initIndicatorAndPager();
    }

    private void initIndicatorAndPager() {
        CommonNavigator commonNavigator = new CommonNavigator(this);
        // Adjust mode spreads the titles evenly across the indicator's width instead of letting
        // them scroll.
        commonNavigator.setSkimOver(true);
        commonNavigator.setAdjustMode(true);
        commonNavigator.setAdapter(new ManuscriptNavigator(pagesList, this));
        // If the pager already has a ViewPagerAdapter, only its data is replaced; in onCreate the
        // pager is new, so the else branch runs.
        if (viewPager.getAdapter() instanceof ViewPagerAdapter) {
            ((ViewPagerAdapter) viewPager.getAdapter()).resetData(fragmentList);
            viewPager.setCurrentItem(0);
        } else {
            ViewPagerAdapter adapter =
                    new ViewPagerAdapter(getSupportFragmentManager(), this, fragmentList);
            // A limit of 8 exceeds the five pages, so once created, every fragment stays alive and
            // switching tabs does not rebuild them.
            viewPager.setOffscreenPageLimit(8);
            viewPager.setAdapter(adapter);
            viewPager.setCurrentItem(0);
        }
        magicIndicator.setNavigator(commonNavigator);
        // Keeps the indicator's selection and scroll in step with the pager's page changes.
        ViewPagerHelper.bind(magicIndicator, viewPager);
    }

    private class ManuscriptNavigator extends CommonNavigatorAdapter {
        private List<ManusPages> categoryList;
        private Context context;
        private int themeColor;

        public ManuscriptNavigator(List<ManusPages> categoryList, Context context) {
            this.categoryList = categoryList;
            this.context = context;
            // Read once here, then used for both the selected title color and the underline.
            themeColor = ServerConfig.getThemeColor(context);
        }

        @Override
        public int getCount() {
            // A null list gives zero tabs instead of failing.
            return categoryList == null ? 0 : categoryList.size();
        }

        @Override
        public IPagerTitleView getTitleView(Context context, final int index) {
            ColorTransitionPagerTitleView colorTransitionPagerTitleView =
                    new ColorTransitionPagerTitleView(context);
            // Unselected titles are gray and the selected one uses the theme color, with the color
            // blending between them while swiping.
            colorTransitionPagerTitleView.setNormalColor(Color.parseColor("#909090"));
            colorTransitionPagerTitleView.setTextSize(15);
            colorTransitionPagerTitleView.setSelectedColor(themeColor);
            colorTransitionPagerTitleView.setText(categoryList.get(index).name);
            colorTransitionPagerTitleView.setOnClickListener(
                    v -> {
                        AutoTrackerAgent.onViewClick(v);
                        // The index captured for this title is the same position in the pager,
                        // because both come from the same list order.
                        viewPager.setCurrentItem(index);
                    });
            return colorTransitionPagerTitleView;
        }

        @Override
        public IPagerIndicator getIndicator(Context context) {
            LinePagerIndicator indicator = new LinePagerIndicator(context);
            // MODE_EXACTLY draws a fixed 20dp line under the selected title instead of matching
            // the title's width.
            indicator.setMode(LinePagerIndicator.MODE_EXACTLY);
            indicator.setLineWidth(UITools.dip2px(context, 20));
            indicator.setLineHeight(UITools.dip2px(context, 2));
            indicator.setRoundRadius(UITools.dip2px(context, 4));
            indicator.setColors(themeColor);
            return indicator;
        }
    }
}
