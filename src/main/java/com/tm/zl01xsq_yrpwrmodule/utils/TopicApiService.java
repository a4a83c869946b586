/*
 * Retrofit interface whose calls each return an RxJava Observable of the raw response body and
 * leave parsing to the caller. The paths begin with "/", so they resolve from the root of the base
 * URL's host.
 */
package com.tm.zl01xsq_yrpwrmodule.utils;

import io.reactivex.Observable;
import okhttp3.RequestBody;
import okhttp3.ResponseBody;
import retrofit2.http.Body;
import retrofit2.http.GET;
import retrofit2.http.POST;
import retrofit2.http.Query;

/**
 * The topic module's paths.
 */
public interface TopicApiService {

    @GET("/api/Topic/getTopics")
    Observable<ResponseBody> getTopics();

    @GET("/api/Topic/getNotes")
    Observable<ResponseBody> getNotes(@Query("cate_id") int cateId);

    @GET("/api/Topic/getNoteDetail")
    Observable<ResponseBody> getNoteDetail(@Query("id") int id);

    @POST("/api/Topic/addTopic")
    Observable<ResponseBody> addTopic(@Body RequestBody body);
}
