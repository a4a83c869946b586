/*
 * Lazily builds one shared OkHttpClient with a 15-second connect timeout and a 30-second read
 * timeout, and returns that same client to every caller.
 */
package com.pelnelix.ventures.dmdrojtnoy.server;

import android.content.Context;

import java.util.concurrent.TimeUnit;

import okhttp3.OkHttpClient;

/**
 * The OkHttp client Glide loads images through when the base config asks for SSL.
 */
public class OkHttpTest {

    private static OkHttpClient client;

    public static synchronized OkHttpClient getOkHttpClient(Context context) {
        // synchronized stops two concurrent first calls from each building a client.
        if (client == null) {
            client = new OkHttpClient.Builder()
                    .connectTimeout(15, TimeUnit.SECONDS)
                    .readTimeout(30, TimeUnit.SECONDS)
                    .build();
        }
        return client;
    }
}
