/*
 * Wraps a single ApiService made by TMApiManager.gsonService for one base address.
 */
package com.ixnevex.matrixnum.network;

import com.pelnelix.ventures.api.TMApiManager;
import com.pelnelix.ventures.config.TMServerConfig;


/**
 * The media-account module's client for the news server (TMServerConfig.BASE_URL): {@link #service}
 * holds its requests. A new client is made when the server's address has changed.
 */
public class Api {

    private static Api instance;

    public final ApiService service;
    /**
     * Kept so every getInstance call can compare it with the current BASE_URL.
     */
    private final String baseUrl;

    private Api(String baseUrl) {
        this.baseUrl = baseUrl;
        service = TMApiManager.gsonService(baseUrl, ApiService.class);
    }

    /**
     * Synchronized so two threads can't build clients at once. Callers should fetch service
     * through getInstance each time, since a service held elsewhere keeps pointing at the old
     * address.
     */
    public static synchronized Api getInstance() {
        if (instance == null || !instance.baseUrl.equals(TMServerConfig.BASE_URL)) {
            instance = new Api(TMServerConfig.BASE_URL);
        }
        return instance;
    }
}
