package com.scwang.smartrefresh.layout.api;

/** Stand-in for SmartRefreshLayout 1.x's refresh footer: the view shown while loading more. */
public interface RefreshFooter {

    /** Says whether all data has been loaded; the footer then shows so. */
    boolean setNoMoreData(boolean noMoreData);
}
