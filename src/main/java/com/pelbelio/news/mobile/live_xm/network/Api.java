package com.pelbelio.news.mobile.live_xm.network;

import com.pelbelio.news.mobile.live_xm.pojo.BaseResult;
import com.pelbelio.news.mobile.live_xm.pojo.GetCode;
import com.pelbelio.news.mobile.live_xm.pojo.ImageRequest;
import com.pelbelio.news.mobile.live_xm.pojo.SubscribeLive;
import com.pelnelix.ventures.config.TMServerConfig;

import io.reactivex.Observable;
import retrofit2.http.Body;
import retrofit2.http.Field;
import retrofit2.http.FormUrlEncoded;
import retrofit2.http.POST;

/**
 * The live and video service on the app's own server.
 */
public class Api {

    private static Api instance;

    public final Service service;
    private final String baseUrl;

    private Api() {
        baseUrl = TMServerConfig.BASE_URL;
        service = Clients.create(Service.class);
    }

    /** One instance per server address. */
    public static synchronized Api getInstance() {
        if (instance == null || !instance.baseUrl.equals(TMServerConfig.BASE_URL)) {
            instance = new Api();
        }
        return instance;
    }

    public interface Service {
        @POST("api/live/subscribeCode")
        Observable<BaseResult> subscribeCode(@Body GetCode body);

        @POST("api/live/subscribeLive")
        Observable<BaseResult> subscribeLive(@Body SubscribeLive body);

        @POST("api/live/sendLiveImage")
        Observable<BaseResult> sendLiveImage(@Body ImageRequest body);

        /** Adds one to a video's or live's counter (scan_num, forward_num ...). */
        @FormUrlEncoded
        @POST("api/video/incVideoScan")
        Observable<BaseResult> incVideoScan(@Field("id") int id, @Field("field") String field);
    }
}
