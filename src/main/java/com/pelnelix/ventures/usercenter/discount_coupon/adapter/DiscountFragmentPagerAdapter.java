/*
 * Builds the pages of a ViewPager from tab titles: setData makes one fragment per title, in title
 * order, and the adapter hands them out by position.
 */
package com.pelnelix.ventures.usercenter.discount_coupon.adapter;

import android.os.Bundle;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentPagerAdapter;

import com.pelnelix.ventures.usercenter.discount_coupon.bean.DiscountTitleBean;
import com.pelnelix.ventures.usercenter.discount_coupon.hot.DiscountHotFragment;
import com.pelnelix.ventures.usercenter.discount_coupon.normal.DiscountNormalFragment;

import java.util.ArrayList;
import java.util.List;

public class DiscountFragmentPagerAdapter extends FragmentPagerAdapter {

    /**
     * Rebuilt on each setData, so position i holds the fragment for the i-th title.
     */
    private List<Fragment> fragments = new ArrayList<>();

    public DiscountFragmentPagerAdapter(FragmentManager fm) {
        super(fm);
    }

    public void setData(List<DiscountTitleBean> titleBeans) {
        this.fragments.clear();
        // Id 0 gets the hot-goods fragment. Any other id gets a normal fragment that carries it as
        // "fragment_id", so id 7 gives fragment_id 7.
        for (DiscountTitleBean titleBean : titleBeans) {
            int id = titleBean.getId();
            if (id == 0) {
                DiscountHotFragment hotFragment = new DiscountHotFragment();
                fragments.add(hotFragment);
            } else {
                Bundle bundle = new Bundle();
                bundle.putInt("fragment_id", id);
                Fragment normalFragment = DiscountNormalFragment.newInstance(bundle);
                fragments.add(normalFragment);
            }
        }
        notifyDataSetChanged();
    }

    @Override
    public Fragment getItem(int i) {
        // Positions past the end of the list return null instead of throwing.
        if (fragments.size() <= i) {
            return null;
        }
        return fragments.get(i);
    }

    @Override
    public int getCount() {
        return fragments.size();
    }
}
