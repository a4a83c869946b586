package com.stx.xhb.xbanner.entity;

/**
 * Stand-in for XBanner's banner item (the XBanner library isn't served): what a banner shows of
 * an item, its picture and its title.
 */
public interface BaseBannerInfo {

    Object getXBannerUrl();

    String getXBannerTitle();
}
