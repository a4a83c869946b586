/*
 * Supplies a pager with one fragment per category, each built by CategoryHelper from its category
 * and the optional type string, which stays null with the three-argument constructor. resetData
 * replaces the list contents in place, and POSITION_NONE together with category-based ids lets the
 * pager rebuild its pages after such a change.
 */
package com.pelnelix.ventures.tm_qing_news.adapter;

import android.content.Context;

import androidx.annotation.NonNull;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentPagerAdapter;

import com.pelnelix.ventures.tm_qing_news.common.CategoryHelper;
import com.pelnelix.ventures.tm_qing_news.pojo.PCategory;

import java.util.List;

public class TMNewsMainAdapter extends FragmentPagerAdapter {

    private List<PCategory.Category> categoryList;

    private Context context;

    private String type;

    public TMNewsMainAdapter(Context context, FragmentManager fm, List<PCategory.Category> categoryInfoList) {
        super(fm);
        this.categoryList = categoryInfoList;
        this.context = context;
    }

    public TMNewsMainAdapter(Context context, FragmentManager fm, List<PCategory.Category> categoryInfoList, String type) {
        super(fm);
        this.categoryList = categoryInfoList;
        this.context = context;
        this.type = type;
    }

    /**
     * Changes nothing unless both the held list and the new list are non-null; the held list
     * object keeps its identity.
     */
    public void resetData(List<PCategory.Category> categoryInfoList){
        if (categoryList != null && categoryInfoList != null) {
            categoryList.clear();
            categoryList.addAll(categoryInfoList);
            notifyDataSetChanged();
        }
    }

    @Override
    public Fragment getItem(int position) {
        return CategoryHelper.newInstance(context, categoryList.get(position), type);
    }

    @Override
    public int getCount() {
        return categoryList == null ? 0 : categoryList.size();
    }

    @Override
    public int getItemPosition(@NonNull Object object) {
        //返回PagerAdapter.POSITION_NONE，可以实现在增加或删除Fragment的时候刷新
        // 返回具体值，则不会通知刷新
        return POSITION_NONE;
    }

    /**
     * FragmentPagerAdapter tags its fragments with this id, so a category keeps its fragment by
     * plateId even when its position changes.
     */
    @Override
    public long getItemId(int position) {
        //getItemId将影响fragment的创建
        return categoryList != null? categoryList.get(position).plateId: position;
    }

}
