/*
 * Declares the discover page's server requests. Each one returns nothing and answers later through
 * an RxStringCallback with the raw response string. The methods that take a token are the ones
 * made on a member's behalf.
 */
package com.quavovik.tm_own_find.server;

import com.pelnelix.ventures.api.callback.RxStringCallback;

/**
 * The advanced discover page's requests.
 */
public interface TMDiscoverAjaxModel {

    /** A guest's layout of the page. */
    void getAdvancedLayoutInfo(String pageID, RxStringCallback callback);

    /** A member's layout of the page, with the services the member used recently. */
    void getRecentUsed(String token, String pageID, RxStringCallback callback);

    /** Records a member's use of a service: {layout_id, content_id, recent_data}. */
    void addRecentUsed(String token, String json, RxStringCallback callback);

    /**
     * Asks for the weather at the given latitude and longitude; type is passed on to the request
     * unchanged.
     */
    void getWeather(int type, double latitude, double longitude, RxStringCallback callback);

    /** Whether the banners are shown: data.banner_show. */
    void getBannerShow(RxStringCallback callback);
}
