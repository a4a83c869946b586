/* Stand-in for SmartRefreshLayout 1.x's footer interface (see SmartRefreshLayout). */
package com.scwang.smartrefresh.layout.api;

import android.view.View;

import com.scwang.smartrefresh.layout.constant.RefreshState;

/**
 * The library's footer gets the layout and old and new states in its state callback, and
 * no-more-data through setNoMoreData.
 */
public interface RefreshFooter {

    View getView();

    void onStateChanged(RefreshState state, boolean noMoreData);
}
