/*
 * The fields are private with getters only, so the values arrive reflectively, as Gson fills them,
 * and nothing here changes them; name, brand_name and tag ride along with the two addresses.
 */
package com.pelbelio.news.mobile.live_xm.pojo;

/**
 * One advert: its picture or video (resource_url) and the page it opens (external_url).
 */
public class VideoAdResp {
    private String name;
    private String brand_name;
    private String resource_url;
    private String external_url;
    private String tag;

    public String getName() {
        return name;
    }

    public String getBrand_name() {
        return brand_name;
    }

    public String getResource_url() {
        return resource_url;
    }

    public String getExternal_url() {
        return external_url;
    }

    public String getTag() {
        return tag;
    }
}
