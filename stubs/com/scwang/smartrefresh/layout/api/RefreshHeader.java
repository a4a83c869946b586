/* Stand-in for SmartRefreshLayout 1.x's RefreshHeader (not served): the view above the content. */
package com.scwang.smartrefresh.layout.api;

import android.view.View;

public interface RefreshHeader {
    View getView();
}
