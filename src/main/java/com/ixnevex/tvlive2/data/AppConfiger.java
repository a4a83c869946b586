/*
 * Caches one app configuration in memory and persists it as JSON in shared preferences under a
 * fixed file name and key. Callers share a single instance from getInstance. saveConfig replaces
 * the cache at once and writes to storage on an IO thread. getConfig returns the cache or, when it
 * is empty, parses the stored JSON, returning null if nothing is stored or parsing throws.
 */
package com.ixnevex.tvlive2.data;

import android.content.Context;
import android.text.TextUtils;
import android.util.Log;

import androidx.annotation.Nullable;

import com.google.gson.Gson;
import com.pelnelix.ventures.devkit.pojo.AppConfig;
import com.pelnelix.ventures.tools.TMSharedP;

import io.reactivex.Observable;
import io.reactivex.schedulers.Schedulers;

public class AppConfiger {
    private static final String SP_NAME = "tv_radio_config";
    private static final String CONFIG = "config";
    private AppConfig.Config mConfig;

    private AppConfiger() {

    }

    public static AppConfiger getInstance() {
        return SingletonHolder.INSTANCE;
    }

    public void saveConfig(Context context, AppConfig.Config config) {

        // The cache is set before the background write starts, so getConfig returns the new value
        // even if the write has not finished.
        mConfig = config;
        Observable
                .create(emitter -> {
                    Gson gson = new Gson();
                    String s = gson.toJson(config);
                    TMSharedP.putString(context, SP_NAME, CONFIG, s);
                    emitter.onNext(true);
                })
                .subscribeOn(Schedulers.io())
                .observeOn(Schedulers.io())
                .subscribe(o -> Log.d("AppConfiger", "save complete "));

    }

    @Nullable
    public AppConfig.Config getConfig(Context context) {
        // Storage is read only while the cache is empty; after a successful load or a save, later
        // calls never re-read it.
        if (mConfig == null) {
            try {
                String s = TMSharedP.getString(context, SP_NAME, CONFIG);
                if (!TextUtils.isEmpty(s)) {
                    Gson gson = new Gson();
                    mConfig = gson.fromJson(s, AppConfig.Config.class);
                }
            } catch (Exception ex) {
                ex.printStackTrace();
            }

        }
        return mConfig;
    }

    /**
     * The holder class is initialized on the first getInstance call, and JVM class initialization
     * creates INSTANCE exactly once, even across threads.
     */
    private static class SingletonHolder {
        private static final AppConfiger INSTANCE = new AppConfiger();
    }
}
