/*
 * Defers a page's data load until the page is both resumed and visible to the user, so whichever
 * of the two happens last calls loadLazyData once.
 */
package com.pelnelix.ventures.tm_qing_news.ui;

import com.pelnelix.ventures.base.TMFragment;

/**
 * 懒加载的频道页：页面第一次对用户可见时才加载数据（每次重建视图后再加载一次）
 */
public abstract class LazyFragment extends TMFragment {

    /**
     * True once loadLazyData has run for the current view; both triggers check it, so the load
     * never runs twice per view.
     */
    private boolean loaded;

    /** 页面可见时加载数据 */
    protected abstract void loadLazyData();

    @Override
    public void onResume() {
        super.onResume();
        if (!loaded && getUserVisibleHint()) {
            loaded = true;
            loadLazyData();
        }
    }

    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
        if (isVisibleToUser && !loaded && isResumed()) {
            loaded = true;
            loadLazyData();
        }
    }

    @Override
    public void onDestroyView() {
        // Cleared before the view goes away so the next view built for this fragment loads its
        // data again.
        loaded = false;
        super.onDestroyView();
    }
}
