/*
 * Retrofit interface for the start-up endpoints. Each method returns the raw response body in an
 * Observable, so callers parse the text themselves.
 */
package com.pelnelix.ventures.dmdrojtnoy.server;

import io.reactivex.Observable;
import okhttp3.RequestBody;
import okhttp3.ResponseBody;
import retrofit2.http.Body;
import retrofit2.http.GET;
import retrofit2.http.POST;
import retrofit2.http.Query;

/**
 * The start-up requests' paths.
 */
public interface TMAppAPIService {

    @POST("/api/Appconf/getConfig")
    Observable<ResponseBody> getConfig(@Body RequestBody body);

    /**
     * Both start-config calls send the previous start id as the id query parameter.
     */
    @GET("/api/Appconf/getStartConfig")
    Observable<ResponseBody> getStartConfig(@Query("id") int oldStartId);

    @GET("/api/Appconf/getStartConfigNew")
    Observable<ResponseBody> getStartConfigNew(@Query("id") int oldStartId);

    @GET("/api/system/checkUpdateClient")
    Observable<ResponseBody> checkUpdateClient(@Query("version") String version, @Query("type") String type);

    @POST("/api/Monitor/addMonitorApplog")
    Observable<ResponseBody> addMonitorApplog(@Body RequestBody body);
}
