/*
 * Pager adapter that creates one TMNewsNoLazyPageFragment per tag and passes the tag's id in the
 * TAG_ID argument.
 */
package com.pelnelix.ventures.tm_qing_news.adapter;

import android.os.Bundle;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentPagerAdapter;

import com.pelnelix.ventures.tm_qing_news.pojo.NewsTag;
import com.pelnelix.ventures.tm_qing_news.ui.TMNewsNoLazyPageFragment;

import java.util.List;

/**
 * 每个标签一页资讯
 */
public class TagPageAdapter extends FragmentPagerAdapter {

    private final List<NewsTag> tags;

    public TagPageAdapter(FragmentManager fm, List<NewsTag> tags) {
        super(fm);
        this.tags = tags;
    }

    @Override
    public Fragment getItem(int position) {
        TMNewsNoLazyPageFragment fragment = new TMNewsNoLazyPageFragment();
        Bundle bundle = new Bundle();
        bundle.putInt(TMNewsNoLazyPageFragment.TAG_ID, tags.get(position).id);
        fragment.setArguments(bundle);
        return fragment;
    }

    @Override
    public int getCount() {
        // A null tag list gives zero pages, while getItem itself assumes the list is present.
        return tags == null ? 0 : tags.size();
    }
}
