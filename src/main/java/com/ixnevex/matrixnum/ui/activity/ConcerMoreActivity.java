/*
 * Hosts two ConcerFragment pages under a tab indicator, plus a search box that opens
 * SearchMediaActivity with the typed keywords. onCreate builds the two tab labels and two
 * fragments in the same order, so tab i shows the fragment whose type argument is i.
 * initIndicatorAndPager then connects the indicator, its navigator adapter and the ViewPager.
 * viewType is filled from the view_type extra.
 */
package com.ixnevex.matrixnum.ui.activity;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.viewpager.widget.ViewPager;

import com.ixnevex.matrixnum.R;
import com.ixnevex.matrixnum.binder.adapter.PagerNavigator;
import com.ixnevex.matrixnum.binder.adapter.ViewPagerAdapter;
import com.ixnevex.matrixnum.ui.ConcerFragment;
import com.ixnevex.matrixnum.utils.UITools;
import com.ixnevex.tmkit.dev.track2.AutoTrackerAgent;
import com.pelnelix.ventures.base.TMActivity;
import com.pelnelix.ventures.tools.change_activity.TitleChange;

import java.util.ArrayList;
import java.util.List;

import net.lucode.hackware.magicindicator.MagicIndicator;
import net.lucode.hackware.magicindicator.ViewPagerHelper;
import net.lucode.hackware.magicindicator.buildins.commonnavigator.CommonNavigator;

public class ConcerMoreActivity extends TMActivity {
    private EditText editSearch;
    private ViewPager viewPager;
    private MagicIndicator magicIndicator;
    private List<String> stringList = new ArrayList<>();
    private List<Fragment> fragmentList = new ArrayList<>();


    /**
     * Public field set from the view_type extra; it stays -1 when the extra is absent.
     */
    public int viewType = -1;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.matrix_activity_concer_more);
        if (this instanceof TitleChange){
            ((TitleChange)this).hideTitle();
        }
        UITools.initTitleBar(this, findViewById(R.id.title_container));

        magicIndicator = findViewById(R.id.concer_indicator);
        viewPager = findViewById(R.id.concerviewPager);
        ImageView ivBack = findViewById(R.id.iv_back);
        TextView tvTitle = findViewById(R.id.title);
        editSearch = findViewById(R.id.edit_search);
        UITools.setImageColor(ivBack);
        UITools.setTitleColor(tvTitle);
        ivBack.setOnClickListener(view -> {
            AutoTrackerAgent.onViewClick(view);
            finish();
        });
        viewType = getIntent().getIntExtra("view_type",-1);

        // The label order must match the fragment order below: index 0 is the fragment built with
        // type 0, index 1 the one with type 1.
        stringList.add("未关注");
        stringList.add("已关注");

        // Builds one fragment per tab. The loop bound of 2 has to equal the number of labels added
        // above.
        for (int i = 0; i < 2; i++) {
            ConcerFragment concerFragment = new ConcerFragment();
            Bundle arguments = new Bundle();
            arguments.putInt("type",i);
            concerFragment.setArguments(arguments);
            fragmentList.add(concerFragment);
        }

        initIndicatorAndPager(stringList);

        editSearch.setOnEditorActionListener((v, actionId, event) -> {
            // Only the search action is handled. Blank input, after trimming, starts nothing. Both
            // paths return false, so the event is not reported as consumed.
            if(actionId == EditorInfo.IME_ACTION_SEARCH){
                //搜索功能文字区域
                String keyWords = editSearch.getText().toString().trim();
                //判空
                if (TextUtils.isEmpty(keyWords)) {
                    return false;
                }
                //搜索界面
                Intent intent = new Intent(this, SearchMediaActivity.class);
                //传值
                intent.putExtra("key_word", keyWords);
                startActivity(intent);
            }
            return false;
        });
    }


    /**
     * The labels go to the navigator and fragmentList goes to the pager, so both lists must have
     * the same length and order.
     */
    private void initIndicatorAndPager(List<String> stringList){
        CommonNavigator commonNavigator = new CommonNavigator(this);
        commonNavigator.setSkimOver(true);
        // Adjust mode spreads the two tabs across the indicator's full width.
        commonNavigator.setAdjustMode(true);
        PagerNavigator commonNavigatorAdapter = new PagerNavigator(stringList,viewPager);
        commonNavigator.setAdapter(commonNavigatorAdapter);
        // If the pager already has a ViewPagerAdapter, its data is reset to fragmentList;
        // otherwise a new adapter is created. Either way the first page is selected.
        if(viewPager.getAdapter() instanceof ViewPagerAdapter){
            ViewPagerAdapter viewPagerAdapter = (ViewPagerAdapter)viewPager.getAdapter();
            viewPagerAdapter.resetData(fragmentList);
            viewPager.setCurrentItem(0);
        }else {
            ViewPagerAdapter viewPagerAdapter = new ViewPagerAdapter(getSupportFragmentManager(),this, fragmentList);
            // A limit of 8 is above the two pages, so both fragments stay attached while switching
            // tabs.
            viewPager.setOffscreenPageLimit(8);
            viewPager.setAdapter(viewPagerAdapter);
            viewPager.setCurrentItem(0);
        }
        magicIndicator.setNavigator(commonNavigator);
        // Binding forwards the pager's scroll and page changes to the indicator so the highlighted
        // tab follows swipes.
        ViewPagerHelper.bind(magicIndicator, viewPager);
    }
}
