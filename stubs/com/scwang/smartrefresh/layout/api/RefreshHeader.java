package com.scwang.smartrefresh.layout.api;

import android.view.View;

/**
 * Stand-in for SmartRefreshLayout 1.x's header interface (1.x is not served).
 */
public interface RefreshHeader {
    View getView();
}
