/*
 * Banner calls this with the tapped page's index when a page is clicked.
 */
package com.xw.banner.listener;

/**
 * A banner's page tapped (its position among the images).
 */
public interface OnBannerListener {
    void OnBannerClick(int position);
}
