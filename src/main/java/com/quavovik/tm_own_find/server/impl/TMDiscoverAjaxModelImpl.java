/*
 * Runs the discover requests. Each method builds a call on the discover API service and hands it
 * to the API manager, together with an RxSubscriber tagged with the request's path and the
 * caller's callback. The manager and the service it creates are made together in the constructor
 * and are shared by every request of one instance. getInstance builds a new instance on every
 * call, so nothing is kept between callers.
 */
package com.quavovik.tm_own_find.server.impl;

import android.content.Context;

import com.pelnelix.ventures.api.RxSubscriber;
import com.pelnelix.ventures.api.TMApiManager;
import com.pelnelix.ventures.api.callback.RxStringCallback;
import com.pelnelix.ventures.api.utils.Utils;
import com.quavovik.tm_own_find.server.TMDiscoverAPIService;
import com.quavovik.tm_own_find.server.TMDiscoverAjaxModel;

/**
 * The advanced discover page's requests against the current TMServerConfig.BASE_URL.
 */
public class TMDiscoverAjaxModelImpl implements TMDiscoverAjaxModel {

    private final TMApiManager tmApiManager;
    private final TMDiscoverAPIService apiService;

    private TMDiscoverAjaxModelImpl(Context context) {
        tmApiManager = TMApiManager.forBaseUrl(context);
        // The service is created by this same manager, so the calls it produces are run by the
        // manager that made them.
        apiService = tmApiManager.create(TMDiscoverAPIService.class);
    }

    public static TMDiscoverAjaxModelImpl getInstance(Context context) {
        return new TMDiscoverAjaxModelImpl(context);
    }

    @Override
    public void getAdvancedLayoutInfo(String pageID, RxStringCallback callback) {
        tmApiManager.call(apiService.getAdvancedLayoutInfo(pageID), new RxSubscriber("/api/Discover/getAdvancedLayoutInfo", callback));
    }

    @Override
    public void getRecentUsed(String token, String pageID, RxStringCallback callback) {
        tmApiManager.call(apiService.getRecentUsed(token, pageID), new RxSubscriber("/api/Discover/getRecentUsed", callback));
    }

    @Override
    public void addRecentUsed(String token, String json, RxStringCallback callback) {
        // Unlike the other requests, which pass plain values, this one wraps the caller's JSON
        // text with Utils.createJson before sending it.
        tmApiManager.call(apiService.addRecentUsed(token, Utils.createJson(json)), new RxSubscriber("/api/Discover/addRecentUsed", callback));
    }

    @Override
    public void getWeather(int type, double latitude, double longitude, RxStringCallback callback) {
        tmApiManager.call(apiService.getWeather(type, latitude, longitude), new RxSubscriber("/api/Discover/getWeather", callback));
    }

    @Override
    public void getBannerShow(RxStringCallback callback) {
        tmApiManager.call(apiService.getBannerShow(), new RxSubscriber("/api/Discover/getBannerShow", callback));
    }
}
