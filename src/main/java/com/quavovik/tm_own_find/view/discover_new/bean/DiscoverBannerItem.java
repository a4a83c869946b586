/*
 * A banner parsed from JSON, with img_src and android_info mapped by SerializedName. It gives the
 * picture address and title to the banner view through BaseBannerInfo, and exposes the remaining
 * fields for handling a tap.
 */
package com.quavovik.tm_own_find.view.discover_new.bean;

import com.google.gson.JsonObject;
import com.google.gson.annotations.SerializedName;
import com.stx.xhb.xbanner.entity.BaseBannerInfo;

/**
 * A banner of the discover page: its picture and title, and how it opens (as DiscoverModelItem).
 */
public class DiscoverBannerItem implements BaseBannerInfo {
    private int id;
    private int form;
    private String title;
    @SerializedName("img_src")
    private String imgSrc;
    private String url;
    @SerializedName("android_info")
    private String androidInfo;
    private JsonObject param;

    public int getId() {
        return id;
    }

    public int getForm() {
        return form;
    }

    public String getUrl() {
        return url;
    }

    public String getAndroidInfo() {
        return androidInfo;
    }

    public JsonObject getParam() {
        return param;
    }

    @Override
    public Object getXBannerUrl() {
        // The picture address is returned as the banner's image source, typed Object as the
        // interface requires.
        return imgSrc;
    }

    @Override
    public String getXBannerTitle() {
        return title;
    }
}
