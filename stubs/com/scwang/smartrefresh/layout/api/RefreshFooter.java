/* Stand-in for SmartRefreshLayout 1.x's RefreshFooter (not served): the view below the content. */
package com.scwang.smartrefresh.layout.api;

import android.view.View;

public interface RefreshFooter {
    View getView();
}
