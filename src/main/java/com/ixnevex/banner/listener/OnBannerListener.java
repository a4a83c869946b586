/*
 * Single callback that Banner calls from each page's click listener.
 */
package com.ixnevex.banner.listener;

/** A tap on a banner page, by the page's position in the images given. */
public interface OnBannerListener {

    void OnBannerClick(int position);
}
