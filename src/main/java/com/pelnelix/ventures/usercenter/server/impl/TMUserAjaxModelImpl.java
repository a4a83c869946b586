package com.pelnelix.ventures.usercenter.server.impl;

import android.content.Context;

import com.pelnelix.ventures.api.RxSubscriber;
import com.pelnelix.ventures.api.TMApiManager;
import com.pelnelix.ventures.api.callback.RxStringCallback;
import com.pelnelix.ventures.api.utils.Utils;
import com.pelnelix.ventures.usercenter.config.TMUrlConfig;
import com.pelnelix.ventures.usercenter.server.apiserver.TMUserAcAPIService;


/**
 * User-centre requests that need no login.
 */
public class TMUserAjaxModelImpl {

    private final TMApiManager tmApiManager;
    private final TMUserAcAPIService apiService;

    private TMUserAjaxModelImpl(Context context) {
        tmApiManager = TMApiManager.forBaseUrl(context);
        apiService = tmApiManager.create(TMUserAcAPIService.class);
    }

    public static TMUserAjaxModelImpl getInstance(Context context) {
        return new TMUserAjaxModelImpl(context);
    }

    public void getConfigs(RxStringCallback callback) {
        tmApiManager.call(apiService.getConfigs(), new RxSubscriber(TMUrlConfig.GET_CONFIGS, callback));
    }

    public void getPopupList(String json, RxStringCallback callback) {
        tmApiManager.call(apiService.getPopupList(Utils.createJson(json)), new RxSubscriber(TMUrlConfig.GET_POPUP_LIST, callback));
    }
}
