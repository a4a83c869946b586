/*
 * Implements the start-up requests by pairing each TMAppAPIService call with an RxSubscriber that
 * carries the request path and the caller's callback, then handing both to TMApiManager. Every
 * getInstance call builds a new instance, so each one uses the base address in force at that
 * moment.
 */
package com.pelnelix.ventures.dmdrojtnoy.server.impl;

import android.content.Context;

import com.pelnelix.ventures.api.RxSubscriber;
import com.pelnelix.ventures.api.TMApiManager;
import com.pelnelix.ventures.api.callback.RxStringCallback;
import com.pelnelix.ventures.api.utils.Utils;
import com.pelnelix.ventures.dmdrojtnoy.server.TMAppAPIService;
import com.pelnelix.ventures.dmdrojtnoy.server.TMAppAjaxModel;


/**
 * The start-up requests against the current TMServerConfig.BASE_URL.
 */
public class TMAppAjaxModelImpl implements TMAppAjaxModel {

    private final TMApiManager tmApiManager;
    private final TMAppAPIService apiService;

    private TMAppAjaxModelImpl(Context context) {
        // Built per instance, so the Retrofit service is bound to the base address current at
        // construction.
        tmApiManager = TMApiManager.forBaseUrl(context);
        apiService = tmApiManager.create(TMAppAPIService.class);
    }

    /** A model for the BASE_URL of the moment (it changes at start). */
    public static TMAppAjaxModelImpl getInstance(Context context) {
        return new TMAppAjaxModelImpl(context);
    }

    @Override
    public void getConfig(String json, RxStringCallback callback) {
        // The path string given to RxSubscriber repeats the path in TMAppAPIService, so changing
        // an endpoint means updating both.
        tmApiManager.call(apiService.getConfig(Utils.createJson(json)), new RxSubscriber("/api/Appconf/getConfig", callback));
    }

    @Override
    public void getStartConfig(int oldStartId, RxStringCallback callback) {
        tmApiManager.call(apiService.getStartConfig(oldStartId), new RxSubscriber("/api/Appconf/getStartConfig", callback));
    }

    @Override
    public void getStartConfigNew(int oldStartId, RxStringCallback callback) {
        tmApiManager.call(apiService.getStartConfigNew(oldStartId), new RxSubscriber("/api/Appconf/getStartConfigNew", callback));
    }

    @Override
    public void checkUpdateClient(String version, String type, RxStringCallback callback) {
        tmApiManager.call(apiService.checkUpdateClient(version, type), new RxSubscriber("/api/system/checkUpdateClient", callback));
    }

    /**
     * Package-private, so callers outside this package reach it through TMAppAjaxModelImplMonitor.
     */
    void addMonitorApplog(String json, RxStringCallback callback) {
        tmApiManager.call(apiService.addMonitorApplog(Utils.createJson(json)), new RxSubscriber("/api/Monitor/addMonitorApplog", callback));
    }
}
