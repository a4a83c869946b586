/*
 * Declares the app's HTTP endpoints as a Retrofit interface, each returning an RxJava Observable
 * of a parsed response type. The TV and radio list and schedule calls take a caller-built header
 * map, a page index and a filter or id as query parameters. The comment, config and album calls
 * send only query parameters or a JSON body. Paths with a leading slash resolve from the server
 * root, while paths without one resolve relative to the base URL's path.
 */
package com.ixnevex.tvlive2.network;

import com.pelnelix.ventures.devkit.pojo.AppConfig;
import com.ixnevex.tvlive2.data.BaseResult;
import com.ixnevex.tvlive2.data.PostComm;
import com.ixnevex.tvlive2.data.RadioBsData;
import com.ixnevex.tvlive2.data.RadioProgram;
import com.ixnevex.tvlive2.data.TResult;
import com.ixnevex.tvlive2.data.TvBsData;
import com.ixnevex.tvlive2.data.TvCommData;
import com.ixnevex.tvlive2.data.TvProgramData;
import com.ixnevex.tvlive2.data.TvRadioConfig;
import com.ixnevex.tvlive2.data.TvShowResp;

import io.reactivex.Observable;

import java.util.Map;

import retrofit2.http.Body;
import retrofit2.http.GET;
import retrofit2.http.HeaderMap;
import retrofit2.http.POST;
import retrofit2.http.Query;

/**
 * Retrofit generates the implementation at runtime. A request is sent only when the returned
 * Observable is subscribed, and errors reach the subscriber's error callback.
 */
public interface ApiService {


    /**
     * 电视列表
     */
    @GET("/tvradio/Frontapi/tvList")
    Observable<TvBsData> getTvList(@HeaderMap Map<String, String> headers, @Query("index") int index, @Query("tv_name") String tv_ra, @Query("status") int id);

    /**
     * 广播列表
     */
    @GET("/tvradio/Frontapi/radioList")
    Observable<RadioBsData> radioList(@HeaderMap Map<String, String> headers, @Query("index") int index, @Query("radio_name") String tv_ra, @Query("status") int id);

    /**
     * 电视节目表
     */
    @GET("/tvradio/Frontapi/tvProgramList")
    Observable<TvProgramData> tvProgramList(@HeaderMap Map<String, String> headers, @Query("index") int index, @Query("tv_id") int id, @Query("start_time") String tStart);

    /**
     * 电台节目表
     */
    @GET("/tvradio/Frontapi/radioProgramList")
    Observable<RadioProgram> radioProgramList(@HeaderMap Map<String, String> headers, @Query("index") int index, @Query("radio_id") int id, @Query("start_time") String tStart);


    /**
     * 添加评论
     */
    @POST("/tvradio/Common/addCommon")
    Observable<BaseResult> AddCommon(@Body PostComm map);

    /**
     * 获取评论列表
     */
    @GET("/tvradio/Common/commonList")
    Observable<TvCommData> getCommList(@Query("tv_id") int tv_id, @Query("create_time") String create_time);


    /**
     * 获取App 基本配置
     * fcinformation/AppConfig/getConf
     */
    @GET("fcinformation/AppConfig/getConf")
    Observable<TResult<AppConfig>> getAppConfig(@Query("config_id") int configId);


    /**
     * Takes no parameters. Like getAppConfig, it wraps the payload in TResult, so callers unwrap
     * the config from that envelope.
     */
    @GET("tvradio/api/getLiveConfig")
    Observable<TResult<TvRadioConfig>> getTvRadioAppConfig();


    /**
     * Fetches one page of albums. The album type string, the numeric column passed as type_id, the
     * page number and pageSize all go as query parameters, and the path resolves relative to the
     * base URL.
     */
    @GET("tvRadio/Api/getAlbum")
    Observable<TvShowResp> getAlbums(@Query("type") String albumType, @Query("type_id") int column,
                                     @Query("page") int page, @Query("pageSize") int pageSize);

}
