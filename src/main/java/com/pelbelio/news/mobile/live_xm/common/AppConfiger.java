/*
 * Caches a live-room configuration object in memory and persists it as JSON in shared preferences
 * under a fixed store name and key. saveConfig replaces the cached object at once and writes the
 * JSON on an IO-scheduler thread. getConfig reads the cached object first and falls back to
 * parsing the stored JSON. isSassV2 checks the version field of whatever getConfig returns. A
 * single instance is shared through a lazily loaded holder class.
 */
package com.pelbelio.news.mobile.live_xm.common;

import android.content.Context;
import android.text.TextUtils;
import android.util.Log;

import androidx.annotation.Nullable;

import com.google.gson.Gson;
import com.pelnelix.ventures.devkit.pojo.AppConfig;
import com.pelnelix.ventures.tools.TMSharedP;

import io.reactivex.Observable;
import io.reactivex.ObservableEmitter;
import io.reactivex.ObservableOnSubscribe;
import io.reactivex.functions.Consumer;
import io.reactivex.schedulers.Schedulers;

/**
 * describe 保存配置，包括直播配置信息
 */
public class AppConfiger {

    private static final String SP_NAME = "tm_biz_live_config";
    private static final String CONFIG = "config";
    private AppConfig.Config mConfig;

    private AppConfiger() {

    }

    /**
     * The JVM loads this holder only on the first getInstance call, and its class initialization
     * runs once, so the instance is created once without explicit locking.
     */
    private static class SingletonHolder {
        private static final AppConfiger INSTANCE = new AppConfiger();
    }

    public static AppConfiger getInstance() {
        return SingletonHolder.INSTANCE;
    }

    /**
     * 方法作用: 保存直播设置
     */
    public void saveConfig(final Context context, final AppConfig.Config config) {
        // The cache is set before the asynchronous write, so getConfig returns the new value
        // immediately, even before it is persisted.
        this.mConfig = config;
        Observable.create(new ObservableOnSubscribe<Boolean>() {
            @Override
            public void subscribe(ObservableEmitter<Boolean> emitter) throws Exception {
                // Serialization and the preference write run on an IO thread; the subscriber below
                // only logs completion.
                String json = new Gson().toJson(config);
                TMSharedP.putString(context, SP_NAME, CONFIG, json);
                emitter.onNext(true);
            }
        }).subscribeOn(Schedulers.io())
                .observeOn(Schedulers.io())
                .subscribe(new Consumer<Boolean>() {
                    @Override
                    public void accept(Boolean o) throws Exception {
                        Log.d("AppConfiger", "save complete ");
                    }
                });
    }

    /**
     * 方法作用: 获取直播设置
     */
    @Nullable
    public AppConfig.Config getConfig(Context context) {
        // The first read in a process parses the stored JSON; a parse failure is printed and
        // leaves mConfig null.
        if (mConfig == null) {
            try {
                String s = TMSharedP.getString(context, SP_NAME, CONFIG);
                if (!TextUtils.isEmpty(s)) {
                    mConfig = new Gson().fromJson(s, AppConfig.Config.class);
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        if (mConfig != null) {
            return mConfig;
        }
        // When nothing is cached or stored, a fresh default object is returned without being
        // cached, so each such call yields a new instance.
        return new AppConfig.Config();
    }

    /**
     * 方法作用: 是否是v2版本的直播间
     */
    public boolean isSassV2(Context context) {
        AppConfig.Config config = getConfig(context);
        // The match is exact and case-sensitive: "V2" gives true, while "v2", an empty string or
        // null give false.
        if (config != null && !TextUtils.isEmpty(config.liveVersion) && config.liveVersion.equals("V2")) {
            return true;
        }
        return false;
    }

}
