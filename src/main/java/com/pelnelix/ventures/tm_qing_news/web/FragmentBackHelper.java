/*
 * Offers a back press to the visible child fragments of a fragment, letting the first TMFragment
 * that consumes it stop the search.
 */
package com.pelnelix.ventures.tm_qing_news.web;

import androidx.fragment.app.Fragment;

import com.pelnelix.ventures.base.TMFragment;

import java.util.List;

/**
 * 返回键先交给可见的子 Fragment 处理
 */
public class FragmentBackHelper {

    public static boolean handleBackPress(Fragment fragment) {
        List<Fragment> children = fragment.getChildFragmentManager().getFragments();
        // Walks from the last fragment in the list down, so the latest child is asked first; false
        // means none took it.
        for (int i = children.size() - 1; i >= 0; i--) {
            Fragment child = children.get(i);
            if (child.isVisible() && child instanceof TMFragment && ((TMFragment) child).onBackPress()) {
                return true;
            }
        }
        return false;
    }
}
