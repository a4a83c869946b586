package com.youth.banner.listener;

/**
 * Stand-in for youth Banner 1.x (not served): a click on the page at a position.
 */
public interface OnBannerListener {

    void OnBannerClick(int position);
}
