/*
 * Holds one Retrofit service for the discover endpoints, built through TMApiManager for the
 * current TMServerConfig.BASE_URL. getInstance checks the stored base URL on every call and builds
 * a new instance when the server address has changed. Callers should therefore reach the service
 * through getInstance each time rather than keep it.
 */
package com.pelnelix.ventures.tm_discover.network;

import com.pelnelix.ventures.api.TMApiManager;
import com.pelnelix.ventures.config.TMServerConfig;
import com.pelnelix.ventures.tm_discover.pojo.Plates;
import com.pelnelix.ventures.tm_discover.pojo.WeatherPlate;

import io.reactivex.Observable;
import retrofit2.http.GET;
import retrofit2.http.Query;
import retrofit2.http.Url;

/**
 * 发现首页的接口，指向当前的服务器地址
 */
public class Api {

    private static Api sInstance;

    public final Service service;
    private final String baseUrl;

    private Api(String baseUrl) {
        this.baseUrl = baseUrl;
        service = TMApiManager.gsonService(baseUrl, Service.class);
    }

    public static synchronized Api getInstance() {
        if (sInstance == null || !sInstance.baseUrl.equals(TMServerConfig.BASE_URL)) {
            sInstance = new Api(TMServerConfig.BASE_URL);
        }
        return sInstance;
    }

    public interface Service {
        /** 某一页的全部板块 */
        @GET("api/Discover/getIndex")
        Observable<Plates> getIndex(@Query("page_id") int pageId);

        /** 一地（区县或城市）的天气 */
        @GET
        Observable<WeatherPlate> getWeather(@Url String url, @Query("location") String location);
    }
}
