/*
 * Shows three record lists for one matrix as tabs over a swipeable pager. onCreate fills the title
 * list and the fragment list in the same order, building each fragment from the matrix_id extra.
 * initIndicatorAndPager then binds both lists to the indicator and the ViewPager.
 */
package com.ixnevex.matrixnum.ui.activity;

import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.viewpager.widget.ViewPager;

import com.ixnevex.matrixnum.R;
import com.ixnevex.matrixnum.binder.adapter.PagerNavigator;
import com.ixnevex.matrixnum.binder.adapter.ViewPagerAdapter;
import com.ixnevex.matrixnum.ui.GainFragment;
import com.ixnevex.matrixnum.ui.GetMoneyFragment;
import com.ixnevex.matrixnum.ui.GoldRecordFragment;
import com.ixnevex.matrixnum.utils.UITools;
import com.ixnevex.tmkit.dev.track2.AutoTrackerAgent;
import com.pelnelix.ventures.base.TMActivity;
import com.pelnelix.ventures.tools.change_activity.TitleChange;

import java.util.ArrayList;
import java.util.List;

import net.lucode.hackware.magicindicator.MagicIndicator;
import net.lucode.hackware.magicindicator.ViewPagerHelper;
import net.lucode.hackware.magicindicator.buildins.commonnavigator.CommonNavigator;

public class GoldRecordActivity extends TMActivity {
    private MagicIndicator magicIndicator;
    private ViewPager viewPager;
    private List<String> stringList= new ArrayList<>();
    private List<Fragment> fragmentList=new ArrayList<>();

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_gold_record);
        if (this instanceof TitleChange) {
            ((TitleChange) this).hideTitle();
        }
        View rootView = findViewById(R.id.mygold_record);
        UITools.initTitleBar(this, rootView);
        ImageView iv_back = findViewById(R.id.image_media_back);
        TextView tv_title = findViewById(R.id.image_media_title);
        UITools.setImageColor(iv_back);
        UITools.setTitleColor(tv_title);
        tv_title.setText("金币记录");
        iv_back.setOnClickListener(view -> {
            AutoTrackerAgent.onViewClick(view);
            finish();
        });
        magicIndicator= findViewById(R.id.magic_indicator);
        viewPager= findViewById(R.id.viewPager);
        // Titles and fragments are matched by index, so both lists must keep the same order and
        // length.
        stringList.add("全部");
        stringList.add("提现");
        stringList.add("收益");
        int matrixId = getIntent().getIntExtra("matrix_id", 0);
        fragmentList.add(GoldRecordFragment.newInstance(matrixId));
        fragmentList.add(GetMoneyFragment.newInstance(matrixId));
        fragmentList.add(GainFragment.newInstance(matrixId));
        initIndicatorAndPager(stringList);
    }
    /**
     * Reuses a ViewPagerAdapter already set on the pager by resetting its data, or else creates
     * one; either way the first page is selected before the indicator is attached.
     */
    private void initIndicatorAndPager(List<String> pagerTitles) {
        CommonNavigator commonNavigator = new CommonNavigator(this);
        commonNavigator.setSkimOver(true);
        //自适应模式
        commonNavigator.setAdjustMode(true);
        PagerNavigator pagerNavigator = new PagerNavigator(pagerTitles,viewPager);
        commonNavigator.setAdapter(pagerNavigator);
        if (viewPager.getAdapter() instanceof ViewPagerAdapter) {
            ((ViewPagerAdapter) viewPager.getAdapter()).resetData(fragmentList);
            viewPager.setCurrentItem(0);
        } else {
            ViewPagerAdapter viewPagerAdapter = new ViewPagerAdapter(getSupportFragmentManager(), this, fragmentList);
            // A limit of 8 is above the three pages here, so every fragment stays alive while
            // swiping.
            viewPager.setOffscreenPageLimit(8);
            viewPager.setAdapter(viewPagerAdapter);
            viewPager.setCurrentItem(0);
        }
        // The navigator already has its adapter when it is set on the indicator, and bind forwards
        // the pager's page changes to the indicator.
        magicIndicator.setNavigator(commonNavigator);
        ViewPagerHelper.bind(magicIndicator, viewPager);
    }

}
