package com.pelnelix.ventures.model;

import io.reactivex.Observable;
import okhttp3.RequestBody;
import okhttp3.ResponseBody;
import retrofit2.http.Body;
import retrofit2.http.POST;

/**
 * The member requests TMModelManager makes that the user centre's service doesn't name.
 */
public interface TMMemberAPIService {

    /** Sends an SMS code: mobile, state (TMUCConstant.ValidateCodeType). */
    @POST("/member/login/sendMsg")
    Observable<ResponseBody> getValidateCode(@Body RequestBody body);

    /** Logs in: mobile, state (TMUCConstant.LoginType), code and/or password, site_code. */
    @POST("/member/login/login")
    Observable<ResponseBody> login(@Body RequestBody body);
}
