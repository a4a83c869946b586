package com.scwang.smartrefresh.layout.api;

import android.view.View;

/**
 * Stand-in for SmartRefreshLayout 1.x's footer interface (1.x is not served).
 */
public interface RefreshFooter {
    View getView();

    /** The footer says there is no more to load. */
    boolean setNoMoreData(boolean noMoreData);
}
