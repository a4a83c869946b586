/*
 * Builder collects the settings, build turns them into an OkHttp client and a Retrofit instance,
 * and the manager then creates service interfaces from that instance. call subscribes a service's
 * Flowable or Observable with an RxSubscriber, so the request runs on the io scheduler and the
 * callback runs on the Android main thread. gsonService is separate: it makes a bare client on
 * each call and converts with Gson.
 */
package com.pelnelix.ventures.api;

import android.content.Context;

import com.pelnelix.ventures.api.interceptor.LogInterceptor;
import com.pelnelix.ventures.config.TMServerConfig;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import javax.net.ssl.SSLSocketFactory;

import io.reactivex.BackpressureStrategy;
import io.reactivex.Flowable;
import io.reactivex.Observable;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.schedulers.Schedulers;
import okhttp3.Cache;
import okhttp3.Interceptor;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.ResponseBody;
import retrofit2.CallAdapter;
import retrofit2.Converter;
import retrofit2.Retrofit;
import retrofit2.adapter.rxjava2.RxJava2CallAdapterFactory;
import retrofit2.converter.gson.GsonConverterFactory;

/**
 * One Retrofit client with the headers, interceptors, cache and SSL settings its Builder was
 * given; call runs a request on the io scheduler and answers on the main thread.
 */
public class TMApiManager {

    private final Retrofit retrofit;

    private TMApiManager(Retrofit retrofit) {
        this.retrofit = retrofit;
    }

    /** A client for the current BASE_URL with the RxJava 2 adapter and request logging. */
    public static TMApiManager forBaseUrl(Context context) {
        // No converter factory is added, so services on this client rely on Retrofit's built-in
        // body types such as ResponseBody, which call expects. The HTTP cache stays off.
        return new Builder(context)
                .baseUrl(TMServerConfig.BASE_URL)
                .addCallAdapterFactory(RxJava2CallAdapterFactory.create())
                .addInterceptor(new LogInterceptor())
                .addCache(false)
                .build();
    }

    /** A module's Retrofit service at the base URL, answering beans through Gson and RxJava 2. */
    public static <T> T gsonService(String baseUrl, Class<T> service) {
        return new Retrofit.Builder()
                .baseUrl(baseUrl.endsWith("/") ? baseUrl : baseUrl + "/")
                .client(new OkHttpClient())
                .addConverterFactory(GsonConverterFactory.create())
                .addCallAdapterFactory(RxJava2CallAdapterFactory.create())
                .build()
                .create(service);
    }

    public <T> T create(Class<T> service) {
        return retrofit.create(service);
    }

    /**
     * The cast isn't checked, so the source must emit ResponseBody for RxSubscriber to receive it.
     */
    @SuppressWarnings("unchecked")
    public void call(Flowable flowable, RxSubscriber subscriber) {
        ((Flowable<ResponseBody>) flowable)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(subscriber);
    }

    @SuppressWarnings("unchecked")
    public void call(Observable observable, RxSubscriber subscriber) {
        // Turns the Observable into a buffering Flowable so both forms share one path.
        call(((Observable<ResponseBody>) observable).toFlowable(BackpressureStrategy.BUFFER), subscriber);
    }

    public static class Builder {
        private final Context context;
        private String baseUrl;
        private final List<CallAdapter.Factory> callAdapterFactories = new ArrayList<>();
        private final List<Converter.Factory> converterFactories = new ArrayList<>();
        private final List<Interceptor> interceptors = new ArrayList<>();
        private final Map<String, String> headers = new HashMap<>();
        private boolean cache;
        private SSLSocketFactory sslSocketFactory;

        public Builder(Context context) {
            // Keeps the application context, so neither the builder nor the client holds on to an
            // activity.
            this.context = context.getApplicationContext();
        }

        public Builder baseUrl(String baseUrl) {
            this.baseUrl = baseUrl;
            return this;
        }

        public Builder addCallAdapterFactory(CallAdapter.Factory factory) {
            callAdapterFactories.add(factory);
            return this;
        }

        public Builder addConverterFactory(Converter.Factory factory) {
            converterFactories.add(factory);
            return this;
        }

        public Builder addInterceptor(Interceptor interceptor) {
            interceptors.add(interceptor);
            return this;
        }

        public Builder addCache(boolean cache) {
            this.cache = cache;
            return this;
        }

        public Builder addHeader(Map<String, String> headers) {
            if (headers != null) this.headers.putAll(headers);
            return this;
        }

        public Builder addSSLSocketFactory(SSLSocketFactory sslSocketFactory) {
            this.sslSocketFactory = sslSocketFactory;
            return this;
        }

        @SuppressWarnings("deprecation")
        public TMApiManager build() {
            OkHttpClient.Builder client = new OkHttpClient.Builder();
            // A copy, so headers added to the Builder after build don't reach this client.
            final Map<String, String> sent = new HashMap<>(headers);
            client.addInterceptor(chain -> {
                Request.Builder request = chain.request().newBuilder();
                for (Map.Entry<String, String> header : sent.entrySet()) {
                    // Null values are skipped, and header replaces any header of the same name
                    // already on the request.
                    if (header.getValue() != null) request.header(header.getKey(), header.getValue());
                }
                return chain.proceed(request.build());
            });
            // Added after the header interceptor, so interceptors such as the logger see the added
            // headers.
            for (Interceptor interceptor : interceptors) client.addInterceptor(interceptor);
            // 10 × 1024 × 1024 = 10,485,760 bytes, kept in the cache directory's http folder.
            if (cache) client.cache(new Cache(new File(context.getCacheDir(), "http"), 10L * 1024 * 1024));
            if (sslSocketFactory != null) client.sslSocketFactory(sslSocketFactory);
            // baseUrl must be set before build, because endsWith is called on it. The factories
            // are then added in the order given, which is the order Retrofit tries them.
            Retrofit.Builder retrofit = new Retrofit.Builder().baseUrl(baseUrl.endsWith("/") ? baseUrl : baseUrl + "/").client(client.build());
            for (CallAdapter.Factory factory : callAdapterFactories) retrofit.addCallAdapterFactory(factory);
            for (Converter.Factory factory : converterFactories) retrofit.addConverterFactory(factory);
            return new TMApiManager(retrofit.build());
        }
    }
}
