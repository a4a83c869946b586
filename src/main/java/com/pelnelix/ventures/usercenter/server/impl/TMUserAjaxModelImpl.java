/*
 * Wraps the no-login user-centre endpoints: each method takes the Retrofit call from
 * TMUserAcAPIService and hands it to TMApiManager.call with an RxSubscriber tagged with the
 * endpoint's URL constant. An instance is bound to one manager and one service. The plain
 * factories use the default base-URL manager, while the two-argument one builds a manager with
 * extra headers and interceptors.
 */
package com.pelnelix.ventures.usercenter.server.impl;

import android.content.Context;

import com.pelnelix.ventures.api.RxSubscriber;
import com.pelnelix.ventures.api.TMApiManager;
import com.pelnelix.ventures.api.callback.RxStringCallback;
import com.pelnelix.ventures.api.encrypt.EncryptInterceptor;
import com.pelnelix.ventures.api.interceptor.LogInterceptor;
import com.pelnelix.ventures.api.utils.Utils;
import com.pelnelix.ventures.config.TMServerConfig;
import com.pelnelix.ventures.usercenter.config.TMUrlConfig;
import com.pelnelix.ventures.usercenter.server.TMUserAjaxModel;
import com.pelnelix.ventures.usercenter.server.apiserver.TMUserAcAPIService;

import java.util.Map;

import retrofit2.adapter.rxjava2.RxJava2CallAdapterFactory;


/**
 * User-centre requests that need no login.
 */
public class TMUserAjaxModelImpl implements TMUserAjaxModel {

    private final TMApiManager tmApiManager;
    private final TMUserAcAPIService apiService;

    /**
     * Builds the default manager for the base URL from the context.
     */
    private TMUserAjaxModelImpl(Context context) {
        this(TMApiManager.forBaseUrl(context));
    }

    private TMUserAjaxModelImpl(TMApiManager tmApiManager) {
        this.tmApiManager = tmApiManager;
        // The service is created once per instance and reused by every method.
        apiService = tmApiManager.create(TMUserAcAPIService.class);
    }

    /**
     * Returns a new instance on each call, not a shared one, so each caller gets its own manager
     * and service.
     */
    public static TMUserAjaxModelImpl getInstance(Context context) {
        return new TMUserAjaxModelImpl(context);
    }

    /** With the encryption header given, bodies encoded when the server asks for it. */
    public static TMUserAjaxModelImpl getInstance(Context context, Map<String, String> head) {
        // Adds the headers, then EncryptInterceptor and LogInterceptor in that order, with caching
        // off; the base URL and the RxJava2 adapter are set explicitly on this builder.
        return new TMUserAjaxModelImpl(new TMApiManager.Builder(context)
                .baseUrl(TMServerConfig.BASE_URL)
                .addCallAdapterFactory(RxJava2CallAdapterFactory.create())
                .addHeader(head)
                .addInterceptor(new EncryptInterceptor(context))
                .addInterceptor(new LogInterceptor())
                .addCache(false)
                .build());
    }

    /**
     * Same as getInstance(Context), but typed as the interface, so it exposes only the login
     * model's methods and the two third-party logins.
     */
    public static TMUserAjaxModel getInstanceTemp(Context context) {
        return new TMUserAjaxModelImpl(context);
    }

    public void getConfigs(RxStringCallback callback) {
        tmApiManager.call(apiService.getConfigs(), new RxSubscriber(TMUrlConfig.GET_CONFIGS, callback));
    }

    public void getPopupList(String json, RxStringCallback callback) {
        // The JSON text goes through Utils.createJson before it reaches the service, and the same
        // holds for the other methods that take json.
        tmApiManager.call(apiService.getPopupList(Utils.createJson(json)), new RxSubscriber(TMUrlConfig.GET_POPUP_LIST, callback));
    }

    @Override
    public void sendMsgV2(String json, RxStringCallback callback) {
        tmApiManager.call(apiService.sendMsgV2(Utils.createJson(json)), new RxSubscriber(TMUrlConfig.SEND_MSG_V2, callback));
    }

    @Override
    public void thirdLogin(String json, RxStringCallback callback) {
        // thirdLogin and thirdLoginNotRequestPhone differ only in their endpoint and tag.
        tmApiManager.call(apiService.thirdLogin(Utils.createJson(json)), new RxSubscriber(TMUrlConfig.THIRD_LOGIN, callback));
    }

    @Override
    public void thirdLoginNotRequestPhone(String json, RxStringCallback callback) {
        tmApiManager.call(apiService.thirdLoginNotRequestPhone(Utils.createJson(json)), new RxSubscriber(TMUrlConfig.THIRD_LOGIN_NOT_REQUEST_PHONE, callback));
    }

    public void getPrivacyArticle(RxStringCallback callback) {
        tmApiManager.call(apiService.getPrivacyArticle(), new RxSubscriber(TMUrlConfig.GET_PRIVACY_ARTICLE, callback));
    }

    public void getReliefArticle(RxStringCallback callback) {
        tmApiManager.call(apiService.getReliefArticle(), new RxSubscriber(TMUrlConfig.GET_RELIEF_ARTICLE, callback));
    }

    /** The user-centre page layout: data.value, the page's blocks as a JSON string. */
    public void getMemberPageOne(RxStringCallback callback) {
        tmApiManager.call(apiService.getMemberPageOne(), new RxSubscriber(TMUrlConfig.GET_MEMBER_PAGE_ONE, callback));
    }

    public void getAdvList(RxStringCallback callback) {
        tmApiManager.call(apiService.getAdvList(), new RxSubscriber(TMUrlConfig.GET_ADV_LIST, callback));
    }
}
