/* Stand-in for dingmouren's LayoutManagerGroup (not served): what a page-by-page list tells its page. */
package com.dingmouren.layoutmanagergroup.viewpager;

public interface OnViewPagerListener {

    /** The first page is laid out. */
    void onInitComplete();

    /** A page left the screen (isNext: the list moved on). */
    void onPageRelease(boolean isNext, int position);

    /** The list came to rest on a page (isBottom: the last one). */
    void onPageSelected(int position, boolean isBottom);
}
