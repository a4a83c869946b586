/* Stand-in for SmartRefreshLayout 1.x's RefreshState (see SmartRefreshLayout). */
package com.scwang.smartrefresh.layout.constant;

public enum RefreshState {
    /**
     * Only three states here; the library also has pull, release and finish states.
     */
    None, Refreshing, Loading
}
