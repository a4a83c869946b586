/*
 * Builds the module's Retrofit services on the app's base address, with an interceptor that lets
 * one request reach another server: a "domain" header that parses as a URL gives the request its
 * scheme, host and port, keeps its path and query, and is removed before sending.
 */
package com.pelbelio.news.mobile.live_xm.network;

import com.pelnelix.ventures.config.TMServerConfig;

import io.reactivex.schedulers.Schedulers;
import okhttp3.HttpUrl;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import retrofit2.Retrofit;
import retrofit2.adapter.rxjava2.RxJava2CallAdapterFactory;
import retrofit2.converter.gson.GsonConverterFactory;

/**
 * The Retrofit set-up of the module's services: the app's server, or the domain a request's
 * "domain" header names.
 */
final class Clients {

    private Clients() {
    }

    static <T> T create(Class<T> service) {
        OkHttpClient client = new OkHttpClient.Builder()
                .addInterceptor(chain -> {
                    Request request = chain.request();
                    String domain = request.header("domain");
                    // HttpUrl.parse returns null for text that is not an http or https URL, and
                    // then the request goes out as it was.
                    HttpUrl target = domain == null ? null : HttpUrl.parse(domain);
                    if (target != null) {
                        HttpUrl url = request.url().newBuilder()
                                .scheme(target.scheme()).host(target.host()).port(target.port()).build();
                        request = request.newBuilder().url(url).removeHeader("domain").build();
                    }
                    return chain.proceed(request);
                })
                .build();
        return new Retrofit.Builder()
                .baseUrl(TMServerConfig.BASE_URL.endsWith("/") ? TMServerConfig.BASE_URL : TMServerConfig.BASE_URL + "/")
                .client(client)
                .addConverterFactory(GsonConverterFactory.create())
                .addCallAdapterFactory(RxJava2CallAdapterFactory.createWithScheduler(Schedulers.io()))
                .build()
                .create(service);
    }
}
