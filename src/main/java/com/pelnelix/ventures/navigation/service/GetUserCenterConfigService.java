/*
 * Fetches the configuration list from the user-center API each time the service is started and
 * looks for the entry whose key is "appPlaster". The callback parses the reply with Gson. It sends
 * malformed or non-200 replies, errors and cancels to the bounded retry in onError and onCancel. A
 * match goes to handleGrayedOut, which saves it through TMSharedP and posts it on EventBus as an
 * AppPlaster event.
 */
package com.pelnelix.ventures.navigation.service;

import android.app.Service;
import android.content.Intent;
import android.os.IBinder;

import androidx.annotation.Nullable;

import com.google.gson.Gson;
import com.google.gson.JsonArray;
import com.google.gson.JsonObject;
import com.pelnelix.ventures.api.callback.RxStringCallback;
import com.pelnelix.ventures.log.TMLog;
import com.pelnelix.ventures.navigation.event.AppPlaster;
import com.pelnelix.ventures.tools.GsonUtil;
import com.pelnelix.ventures.tools.TMSharedP;
import com.pelnelix.ventures.usercenter.server.impl.TMUserAjaxModelImpl;

import org.greenrobot.eventbus.EventBus;

public class GetUserCenterConfigService extends Service {


    private String TAG = "GetUserCenterConfigService";

    @Override
    public void onCreate() {
        super.onCreate();
    }



    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        // Every start begins a fetch, but getConfigTimes is never reset, so retries are counted
        // across all starts.
        getConfig();

        return super.onStartCommand(intent, flags, startId);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
    }



    @Nullable
    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }

    /** As with the start config, a failed fetch is tried at most three times in all. */
    private int getConfigTimes;

    /**
     * The attempt is counted before the request, so after a third failed attempt the count is 3
     * and onError or onCancel start no further fetch.
     */
    private void getConfig() {
        getConfigTimes++;
        TMUserAjaxModelImpl.getInstance(this).getConfigs(new RxStringCallback() {
            @Override
            public void onNext(Object tag, String response) {
                JsonObject jsonObject = new Gson().fromJson(response, JsonObject.class);

                // Gson yields null for an empty body, and a body without "code" cannot be judged,
                // so both take the retry path.
                if (jsonObject == null || !jsonObject.has("code")) {
                    onError(null, null);
                    return;
                }

                // Only code 200 with a data object reaches the search, and anything else retries.
                // A 200 reply with no "appPlaster" entry in data.data ends with no retry and no
                // event.
                if (200 == jsonObject.get("code").getAsInt() && jsonObject.has("data")) {
                    JsonObject data = jsonObject.getAsJsonObject("data");
                    if (data.has("data")) {

                        JsonArray configArray = data.getAsJsonArray("data");

                        if (configArray != null && configArray.size() > 0) {


                            for (int i = 0; i < configArray.size(); i++) {
                                JsonObject configObj = configArray.get(i).getAsJsonObject();
                                if (configObj.get("key").getAsString().equals("appPlaster")) {
                                    handleGrayedOut(configObj);
                                    return;
                                }
                            }
                        }
                    }
                } else {
                    onError(null, null);
                }

            }


            @Override
            public void onError(Object tag, Throwable e) {
                if (getConfigTimes < 3) getConfig();
            }

            @Override
            public void onCancel(Object tag, Throwable e) {
                if (getConfigTimes < 3) getConfig();
            }
        });
    }

    private void handleGrayedOut(JsonObject configObj) {
        // Saves the entry's JSON, then posts the same JSON in an AppPlaster event for subscribers.
        TMSharedP.putString(this,"appPlaster","appPlaster",GsonUtil.gson.toJson(configObj));
        AppPlaster appPlaster = new AppPlaster();
        appPlaster.setData(GsonUtil.gson.toJson(configObj));
        EventBus.getDefault().post(appPlaster);
        TMLog.i(TAG, "run: 接口请求真慢" );
        onDestroy();
    }


}
