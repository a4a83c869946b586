/*
 * Caches one Api per server address: getInstance compares the cached baseUrl with
 * TMServerConfig.BASE_URL and builds a fresh ApiService whenever they differ. Because the method
 * is synchronized, two threads cannot race to build separate instances for the same address.
 */
package com.ixnevex.tvlive2.network;

import com.pelnelix.ventures.api.TMApiManager;
import com.pelnelix.ventures.config.TMServerConfig;


/**
 * Holds the module's ApiService for the current server address (made again when it changes).
 */
public class Api {
    private static Api instance;

    public final ApiService service;
    private final String baseUrl;

    private Api(String baseUrl) {
        this.baseUrl = baseUrl;
        service = TMApiManager.gsonService(baseUrl, ApiService.class);
    }

    public static synchronized Api getInstance() {
        if (instance == null || !instance.baseUrl.equals(TMServerConfig.BASE_URL)) {
            instance = new Api(TMServerConfig.BASE_URL);
        }
        return instance;
    }
}
