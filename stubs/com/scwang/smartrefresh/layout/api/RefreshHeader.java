package com.scwang.smartrefresh.layout.api;

/** Stand-in for SmartRefreshLayout 1.x's refresh header: the view shown while refreshing. */
public interface RefreshHeader {
}
