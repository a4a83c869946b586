/*
 * Builds and caches a Retrofit LiveService that parses with Gson and returns RxJava 2 observables.
 * It is rebuilt only when TMServerConfig.BASE_URL changes.
 */
package com.ixnevex.matrixnum.network;

import com.pelnelix.ventures.config.TMServerConfig;

import okhttp3.OkHttpClient;
import retrofit2.Retrofit;
import retrofit2.adapter.rxjava2.RxJava2CallAdapterFactory;
import retrofit2.converter.gson.GsonConverterFactory;

/** The module's client for the live service's requests (same server; their paths carry the full address). */
public class Api2 {

    /**
     * Starts null, so the first getService call always builds.
     */
    private static String baseUrl;
    private static LiveService service;

    public static synchronized LiveService getService() {
        if (service == null || !TMServerConfig.BASE_URL.equals(baseUrl)) {
            baseUrl = TMServerConfig.BASE_URL;
            // Retrofit needs a base address ending in a slash, so one is added when missing. The
            // stored baseUrl stays unslashed, which keeps the comparison with BASE_URL exact. Each
            // rebuild also makes a new OkHttpClient.
            service = new Retrofit.Builder()
                    .baseUrl(baseUrl.endsWith("/") ? baseUrl : baseUrl + "/")
                    .client(new OkHttpClient())
                    .addConverterFactory(GsonConverterFactory.create())
                    .addCallAdapterFactory(RxJava2CallAdapterFactory.create())
                    .build()
                    .create(LiveService.class);
        }
        return service;
    }
}
