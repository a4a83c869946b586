/*
 * Retrofit paths for the advanced discover page: its layout, the recently used services, adding
 * one of those, the weather, and whether banners show. The two recently used calls send the user's
 * token as a "token" header; the others send no token.
 */
package com.quavovik.tm_own_find.server;

import io.reactivex.Observable;
import okhttp3.RequestBody;
import okhttp3.ResponseBody;
import retrofit2.http.Body;
import retrofit2.http.GET;
import retrofit2.http.Header;
import retrofit2.http.POST;
import retrofit2.http.Query;

/**
 * The advanced discover page's paths.
 */
public interface TMDiscoverAPIService {

    @GET("/api/Discover/getAdvancedLayoutInfo")
    Observable<ResponseBody> getAdvancedLayoutInfo(@Query("id") String pageID);

    @GET("/api/Discover/getRecentUsed")
    Observable<ResponseBody> getRecentUsed(@Header("token") String token, @Query("id") String pageID);

    @POST("/api/Discover/addRecentUsed")
    Observable<ResponseBody> addRecentUsed(@Header("token") String token, @Body RequestBody body);

    @GET("/api/Discover/getWeather")
    Observable<ResponseBody> getWeather(@Query("type") int type, @Query("lat") double latitude, @Query("lng") double longitude);

    @GET("/api/Discover/getBannerShow")
    Observable<ResponseBody> getBannerShow();
}
