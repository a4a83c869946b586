/*
 * Declares the second-version live endpoints and caches one Retrofit service in static fields,
 * rebuilt when TMServerConfig.BASE_URL changes. Read calls take the domain as a single header,
 * which VideoNewPlayActivity fills with BASE_URL. Write and member calls take a whole header map,
 * and most of them a JSON body map. Unlike Api, there is no instance: getService returns the
 * shared interface directly.
 */
package com.pelbelio.news.mobile.live_xm.network;

import com.pelbelio.news.mobile.base.entity.History;
import com.pelbelio.news.mobile.live_xm.pojo.BaseResult;
import com.pelbelio.news.mobile.live_xm.pojo.DataResult;
import com.pelbelio.news.mobile.live_xm.pojo.GraphicInfo;
import com.pelbelio.news.mobile.live_xm.pojo.LiveDetailsRes;
import com.pelbelio.news.mobile.live_xm.pojo.PicLive;
import com.pelbelio.news.mobile.live_xm.pojo.GetCode;
import com.pelbelio.news.mobile.live_xm.pojo.ImageRequest;
import com.pelbelio.news.mobile.live_xm.pojo.Live2Details;
import com.pelbelio.news.mobile.live_xm.pojo.Live2Infos;
import com.pelbelio.news.mobile.live_xm.pojo.LiveConfigResp;
import com.pelbelio.news.mobile.live_xm.pojo.PageResult;
import com.pelbelio.news.mobile.live_xm.pojo.SubscribeLive;
import com.pelbelio.news.mobile.live_xm.pojo.VideoCategory;
import com.pelnelix.ventures.config.TMServerConfig;

import java.util.List;
import java.util.Map;

import io.reactivex.Observable;
import retrofit2.http.Body;
import retrofit2.http.GET;
import retrofit2.http.Header;
import retrofit2.http.HeaderMap;
import retrofit2.http.POST;
import retrofit2.http.Query;

/**
 * The second-version live service: its domain is handed in with each call (a "domain" header).
 */
public class Api2 {

    /**
     * Both fields are read and written only inside the synchronized getService.
     */
    private static Service service;
    private static String baseUrl;

    public static synchronized Service getService() {
        // The first call finds service null; equals is called on BASE_URL, so a still-null baseUrl
        // compares unequal rather than throwing.
        if (service == null || !TMServerConfig.BASE_URL.equals(baseUrl)) {
            // The address is recorded before the service is built, so the pair stays in step for
            // the next comparison.
            baseUrl = TMServerConfig.BASE_URL;
            service = Clients.create(Service.class);
        }
        return service;
    }

    /**
     * Paging differs from Api: these calls take page and size, and getPlateLiveMore's total counts
     * pages. Plate ids are long here but int in Api.
     */
    public interface Service {
        /** The plate's sections with their first lives. */
        @GET("api/live2/plateIndex")
        Observable<List<Live2Infos>> getPlateIndex(@Header("domain") String domain, @Query("plate_id") long plateId);

        /** One page of a plate's lives; total is the number of pages. */
        @GET("api/live2/plateLiveMore")
        Observable<PageResult<Live2Details>> getPlateLiveMore(@Header("domain") String domain, @Query("plate_id") long plateId,
                                                             @Query("page") int page, @Query("size") int size);

        /**
         * Posts the body map with the caller's headers and returns a BaseResult.
         */
        @POST("api/live2/permission")
        Observable<BaseResult> getPermissionV2(@HeaderMap Map<String, Object> header, @Body Map<String, Object> body);

        /**
         * The header-map counterpart of Api's subscribeCode.
         */
        @POST("api/live2/subscribeCode")
        Observable<BaseResult> subscribeCodeV2(@HeaderMap Map<String, Object> header, @Body GetCode body);

        /**
         * The header-map counterpart of Api's subscribeLive.
         */
        @POST("api/live2/subscribeLive")
        Observable<BaseResult> subscribeLiveV2(@HeaderMap Map<String, Object> header, @Body SubscribeLive body);

        /**
         * The header-map counterpart of Api's sendLiveImage.
         */
        @POST("api/live2/sendLiveImage")
        Observable<BaseResult> sendLiveImageV2(@HeaderMap Map<String, Object> header, @Body ImageRequest body);

        /**
         * A GET carrying only the caller's headers; its reply is a LiveConfigResp.
         */
        @GET("api/live2/liveConfig")
        Observable<LiveConfigResp> getLiveConfig(@HeaderMap Map<String, Object> header);
    
        /** A live with its state, times and play address. */
        @GET("api/live2/liveDetail")
        Observable<DataResult<Live2Details>> getLiveDetail(@Header("domain") String domain, @Query("id") int id);

        /** One page of a live's posts, newest first, as the picture-live list shows them. */
        @GET("api/live2/picLiveList")
        Observable<PageResult<PicLive>> getPicLiveList(@Header("domain") String domain, @Query("live_id") int liveId,
                                                       @Query("page") int page, @Query("size") int size);

        /** The graphic lives a member may post to. */
        @POST("api/live2/graphicLiveList")
        Observable<PageResult<LiveDetailsRes>> getGraphicLiveList(@HeaderMap Map<String, Object> header, @Body Map<String, Object> body);

        /** A graphic live's posts. */
        @GET("api/live2/graphicInfoList")
        Observable<PageResult<GraphicInfo>> getGraphicInfoList(@HeaderMap Map<String, Object> header, @Query("live_id") int liveId);

        /**
         * Deletes a graphic post named in the body map, using the caller's headers.
         */
        @POST("api/live2/deleteGraphicInfo")
        Observable<BaseResult> deleteGraphicInfo(@HeaderMap Map<String, Object> header, @Body Map<String, Object> body);
    
        /** The video lives a member hosts. */
        @POST("api/live2/liveHistory")
        Observable<PageResult<History>> getLiveHistory(@HeaderMap Map<String, Object> header, @Body Map<String, Object> body);
    
        /** The live channels (plates). */
        @GET("api/live2/plateList")
        Observable<List<VideoCategory>> getPlateList(@Header("domain") String domain);
    }
}
