/*
 * Sends member requests through a client that is rebuilt for each call with the currently stored
 * token. getValidateCode, checkCode and updatePassword share call(), which parses the whole
 * response into a TMResponse subtype and passes its code and msg to the callback. login parses the
 * response by hand, because the user sits inside data.member_info and must be stored before the
 * callback runs. In both paths, errors and cancels go straight through to the caller's callback.
 */
package com.pelnelix.ventures.model;

import android.content.Context;

import com.google.gson.Gson;
import com.google.gson.JsonObject;
import com.pelnelix.ventures.api.RxSubscriber;
import com.pelnelix.ventures.api.TMApiManager;
import com.pelnelix.ventures.api.TMResponse;
import com.pelnelix.ventures.api.callback.RxResultCallback;
import com.pelnelix.ventures.api.callback.RxStringCallback;
import com.pelnelix.ventures.api.callback.TMUserCallback;
import com.pelnelix.ventures.api.callback.TMValidateCodeCallback;
import com.pelnelix.ventures.api.interceptor.LogInterceptor;
import com.pelnelix.ventures.api.utils.Utils;
import com.pelnelix.ventures.bean.TMUser;
import com.pelnelix.ventures.bean.TMValidateCode;
import com.pelnelix.ventures.bean.utils.TMSharedPUtil;
import com.pelnelix.ventures.config.TMConstant;
import com.pelnelix.ventures.config.TMServerConfig;
import com.pelnelix.ventures.usercenter.config.TMUrlConfig;
import com.pelnelix.ventures.usercenter.server.apiserver.TMUserAcAPIService;

import java.util.Collections;

import io.reactivex.Observable;
import retrofit2.adapter.rxjava2.RxJava2CallAdapterFactory;

/**
 * The member model: SMS codes, login, code check and password change. A login that succeeds
 * stores the member and its token (TMSharedPUtil) before the caller hears of it.
 */
public class TMModelManager {

    private final Context context;

    private TMModelManager(Context context) {
        // Only the application context is kept, so a manager doesn't hold on to the activity that
        // created it.
        this.context = context.getApplicationContext();
    }

    /**
     * Each call makes a fresh manager; none is cached.
     */
    public static TMModelManager getInstance(Context context) {
        return new TMModelManager(context);
    }

    /** A client carrying the stored token, so a signed-in member's requests are its own. */
    private TMApiManager api() {
        // Built anew for every request, so a token saved by a login is sent by the very next call.
        return new TMApiManager.Builder(context)
                .baseUrl(TMServerConfig.BASE_URL)
                .addCallAdapterFactory(RxJava2CallAdapterFactory.create())
                .addHeader(Collections.singletonMap(TMConstant.ServerHeader.SH_TOKEN, TMSharedPUtil.getTMToken(context)))
                .addInterceptor(new LogInterceptor())
                .addCache(false)
                .build();
    }

    public void getValidateCode(String json, TMValidateCodeCallback<TMValidateCode> callback) {
        TMApiManager api = api();
        call(api, api.create(TMMemberAPIService.class).getValidateCode(Utils.createJson(json)), "/member/login/sendMsg",
                TMValidateCode.class, callback);
    }

    public void login(String json, TMUserCallback<TMUser> callback) {
        TMApiManager api = api();
        api.call(api.create(TMMemberAPIService.class).login(Utils.createJson(json)), new RxSubscriber("/member/login/login", new RxStringCallback() {
            @Override
            public void onNext(Object tag, String response) {
                // Read as a generic JSON object because the user is nested in data.member_info,
                // next to the token.
                JsonObject answer = new Gson().fromJson(response, JsonObject.class);
                int code = answer.get("code").getAsInt();
                // A missing msg becomes an empty message rather than an error.
                String msg = answer.has("msg") ? answer.get("msg").getAsString() : "";
                TMUser user = null;
                // Only code 200 builds a user; any other code reaches the callback with a null
                // user and the server's msg.
                if (code == 200) {
                    JsonObject data = answer.getAsJsonObject("data");
                    user = new Gson().fromJson(data.get("member_info"), TMUser.class);
                    // The token sits beside member_info, not inside it, so it is set on the user
                    // by hand; appname is optional.
                    user.setToken(data.get("token").getAsString());
                    if (data.has("appname")) user.setAppName(data.get("appname").getAsString());
                    // Saved before the callback runs, so a caller reacting to success already
                    // finds the member stored, and later api() clients send its token.
                    TMSharedPUtil.saveTMUser(context, user);
                }
                callback.onNext(tag, code, msg, user);
            }

            @Override
            public void onError(Object tag, Throwable e) {
                callback.onError(tag, e);
            }

            @Override
            public void onCancel(Object tag, Throwable e) {
                callback.onCancel(tag, e);
            }
        }));
    }

    /** Checks an SMS code for the mobile: mobile, code. */
    public void checkCode(String json, RxResultCallback<TMResponse> callback) {
        TMApiManager api = api();
        // Reuses the user centre's service and its URL constant as the tag, but on this manager's
        // token-carrying client.
        call(api, api.create(TMUserAcAPIService.class).getVerifyPwd(Utils.createJson(json)), TMUrlConfig.GET_VERIFY_PWD,
                TMResponse.class, callback);
    }

    /** Sets a new password: mobile, password, site_code, and the SMS code unless one was just checked. */
    public void updatePassword(String json, RxResultCallback<TMResponse> callback) {
        TMApiManager api = api();
        call(api, api.create(TMUserAcAPIService.class).updatePassword(Utils.createJson(json)), TMUrlConfig.UPDATE_PASSWORD,
                TMResponse.class, callback);
    }

    /**
     * Shared path for requests whose whole body maps onto a TMResponse subtype. T ties the parsed
     * class to what the callback accepts.
     */
    private <T extends TMResponse> void call(TMApiManager api, Observable<?> request, String tag, Class<T> type,
                                             RxResultCallback<? super T> callback) {
        api.call(request, new RxSubscriber(tag, new RxStringCallback() {
            @Override
            public void onNext(Object tag, String response) {
                T result = new Gson().fromJson(response, type);
                // code and msg are taken from the parsed object, and the object itself is passed
                // along too.
                callback.onNext(tag, result.getCode(), result.getMsg(), result);
            }

            @Override
            public void onError(Object tag, Throwable e) {
                callback.onError(tag, e);
            }

            @Override
            public void onCancel(Object tag, Throwable e) {
                callback.onCancel(tag, e);
            }
        }));
    }
}
