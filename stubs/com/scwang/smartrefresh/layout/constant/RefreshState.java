package com.scwang.smartrefresh.layout.constant;

/**
 * Stand-in for SmartRefreshLayout 1.x's states (1.x is not served): the ones the stand-in takes.
 */
public enum RefreshState {
    None, Refreshing, Loading
}
