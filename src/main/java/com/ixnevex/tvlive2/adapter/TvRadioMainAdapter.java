/*
 * Serves a fixed list of fragments to a ViewPager. The page count comes from either a TV category
 * list or a radio list, chosen by the type field. The reset methods replace the chosen list's
 * contents in place and notify the pager. Because every item position is reported as none, the
 * pager then re-creates its pages.
 */
package com.ixnevex.tvlive2.adapter;

import android.content.Context;

import androidx.annotation.NonNull;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentPagerAdapter;

import com.ixnevex.tvlive2.data.RadioTvData;
import com.ixnevex.tvlive2.data.TvShowData;

import java.util.ArrayList;
import java.util.List;

public class TvRadioMainAdapter extends FragmentPagerAdapter {

    private Context context;
    private List<TvShowData.ListBean> categoryList;
    private List<Fragment> fragmentList;
    private List<RadioTvData.ListBean> radioList;
    private int type;

    /**
     * TV form: type stays 0 and radioList stays null, so getCount reads categoryList and
     * resetRadioData has no effect.
     */
    public TvRadioMainAdapter(Context context, FragmentManager fm, List<TvShowData.ListBean> categoryList, List<Fragment> fragmentList) {
        super(fm);
        this.categoryList = categoryList;
        this.context = context;
        this.fragmentList = fragmentList;
    }

    /**
     * Radio form: categoryList stays null, so resetData has no effect, and with any type other
     * than 1 getCount returns 0.
     */
    public TvRadioMainAdapter(FragmentManager fm, Context context, List<Fragment> fragmentList, List<RadioTvData.ListBean> radioList, int type) {
        super(fm);
        this.context = context;
        this.fragmentList = fragmentList;
        this.radioList = radioList;
        this.type = type;
    }

    public void resetData(List<TvShowData.ListBean> categoryList){
        if (this.categoryList != null && categoryList != null){
            // copied first: the caller may hand back the very list held here
            List<TvShowData.ListBean> items = new ArrayList<>(categoryList);
            this.categoryList.clear();
            this.categoryList.addAll(items);
            notifyDataSetChanged();
        }
    }

    public void resetRadioData(List<RadioTvData.ListBean> radioList){
        // Does nothing when either list is null; otherwise it copies before clearing, for the same
        // reason as resetData.
        if (this.radioList != null && radioList != null){
            List<RadioTvData.ListBean> items = new ArrayList<>(radioList);
            this.radioList.clear();
            this.radioList.addAll(items);
            notifyDataSetChanged();
        }
    }

    @Override
    public Fragment getItem(int i) {
        // The fragment list needs at least getCount() entries, or this throws
        // IndexOutOfBoundsException. For example, 5 categories with 4 fragments fail on page 4.
        return fragmentList.get(i);
    }

    @Override
    public int getCount() {
        if (this.type == 1) {
            return radioList != null ? radioList.size() : 0;
        } else {
            return categoryList != null ? categoryList.size() : 0;
        }
    }

    @Override
    public long getItemId(int position) {
        // The item id is the position, so FragmentPagerAdapter tags and looks up its fragments by
        // index.
        return position;
    }

    @Override
    public int getItemPosition(@NonNull Object object) {
        // POSITION_NONE makes the pager treat every page as changed on each notifyDataSetChanged
        // from the reset methods, so it destroys and re-instantiates them.
        return POSITION_NONE;
    }
}
