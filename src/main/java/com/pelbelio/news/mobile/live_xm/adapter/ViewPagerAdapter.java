/*
 * Pages one fragment per video category, taking the page count and stable ids from the category
 * list. Returning POSITION_NONE makes the pager re-check every page when notifyDataSetChanged is
 * called.
 */
package com.pelbelio.news.mobile.live_xm.adapter;

import android.content.Context;

import androidx.annotation.NonNull;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentPagerAdapter;

import com.pelbelio.news.mobile.live_xm.pojo.VideoCategory;

import java.util.List;

public class ViewPagerAdapter extends FragmentPagerAdapter {
    private Context context;
    private List<Fragment> fragmentList;
    private List<VideoCategory>  categories;


    public ViewPagerAdapter(FragmentManager fm, Context context,List<Fragment> fragmentList,List<VideoCategory> categories) {
        super(fm);
        this.context = context;
        this.fragmentList = fragmentList;
        this.categories = categories;
    }

    /**
     * Copies into the existing list and notifies; does nothing if either list is null.
     */
    public void resetData(List<Fragment> fragmentList) {
        if (this.fragmentList != null && fragmentList != null) {
            this.fragmentList.clear();
            this.fragmentList.addAll(fragmentList);

            this.notifyDataSetChanged();
        }
    }

    @NonNull
    @Override
    public Fragment getItem(int position) {
        return fragmentList.get(position);
    }

    @Override
    public int getCount() {
        // The count comes from categories, so fragmentList needs at least as many entries or
        // getItem throws.
        return categories == null ? 0 : categories.size();
    }


    @Override
    public long getItemId(int position) {
        // FragmentPagerAdapter tags fragments with this id and reuses a fragment it already holds
        // before calling getItem.
        return categories != null ? categories.get(position).getPlate_id() : position;
    }

    @Override
    public int getItemPosition(@NonNull Object object) {

        return POSITION_NONE;
    }
}
