package com.pelnelix.ventures.qrcode.network;

import com.pelnelix.ventures.qrcode.pojo.AppConfig;
import com.pelnelix.ventures.qrcode.pojo.BaseResult;

import java.util.Map;

import io.reactivex.Observable;
import retrofit2.http.Field;
import retrofit2.http.FormUrlEncoded;
import retrofit2.http.GET;
import retrofit2.http.HeaderMap;
import retrofit2.http.POST;
import retrofit2.http.Query;
import retrofit2.http.Url;

/**
 * The scanner's requests.
 */
public interface ApiService {

    /** The app config with the given id (its white list of hosts). */
    @GET("/fcinformation/AppConfig/getConf")
    Observable<BaseResult<AppConfig>> getAppConfig(@Query("config_id") int configId);

    /** Signs the user in at the scanned sign-in link, where they are. */
    @FormUrlEncoded
    @POST
    Observable<BaseResult<Object>> addSign(@Url String url, @HeaderMap Map<String, String> headers,
                                           @Field("longitude") String longitude, @Field("latitude") String latitude);

    /** Saves a scanned promotion code with this device (encrypted, see CommonUtils.encrypt). */
    @FormUrlEncoded
    @POST("/api/Promotion/saveDevice")
    Observable<BaseResult<Object>> saveDevice(@Field("data") String data);
}
