/*
 * Feeds a ViewPager from a caller-supplied fragment list; resetData swaps the whole set by
 * refilling that list in place.
 */
package com.ixnevex.matrixnum.binder.adapter;

import android.content.Context;

import androidx.annotation.NonNull;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentPagerAdapter;

import java.util.List;

public class ViewPagerAdapter extends FragmentPagerAdapter {
    private Context context;
    private List<Fragment> fragmentList;


    public ViewPagerAdapter(FragmentManager fm, Context context, List<Fragment> fragmentList) {
        super(fm);
        this.context = context;
        this.fragmentList = fragmentList;
    }

    public void resetData(List<Fragment> list) {
        // Does nothing if either list is null; otherwise the list given to the constructor is
        // itself emptied and refilled, so the caller's reference sees the change.
        if (fragmentList != null && list != null) {
            fragmentList.clear();
            fragmentList.addAll(list);
            notifyDataSetChanged();
        }
    }

    @Override
    public Fragment getItem(int position) {
        return fragmentList.get(position);
    }

    @Override
    public int getCount() {
        return fragmentList == null ? 0 : fragmentList.size();
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public int getItemPosition(@NonNull Object object) {
        // Reporting every page as gone makes notifyDataSetChanged in resetData rebuild all pages
        // instead of keeping the old fragments on screen.
        return POSITION_NONE;
    }


}
