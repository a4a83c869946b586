/*
 * Process-wide holder of the news module's AppConfig.Config. saveConfig keeps the config in memory
 * and writes it to shared preferences as Gson JSON. getConfig loads it from preferences on first
 * use and afterwards returns the in-memory copy without reading preferences again.
 */
package com.pelnelix.ventures.tm_qing_news.common;

import android.content.Context;
import android.text.TextUtils;

import androidx.annotation.NonNull;

import com.google.gson.Gson;
import com.pelnelix.ventures.devkit.pojo.AppConfig;
import com.pelnelix.ventures.tools.TMSharedP;

/**
 * 新闻模块的应用配置（devkit 的 AppConfig），保存后缓存在内存中
 */
public class AppConfiger {

    private static final String SP_NAME = "tm_qing_news_config";
    private static final String CONFIG = "config";
    private static final AppConfiger INSTANCE = new AppConfiger();
    /**
     * Null until a config is saved or successfully loaded.
     */
    private AppConfig.Config mConfig;

    private AppConfiger() {
    }

    public static AppConfiger getInstance() {
        return INSTANCE;
    }

    public void saveConfig(Context context, AppConfig.Config config) {
        mConfig = config;
        TMSharedP.putString(context, SP_NAME, CONFIG, new Gson().toJson(config));
    }

    /** 未保存过配置时返回默认配置，不返回 null */
    @NonNull
    public AppConfig.Config getConfig(Context context) {
        if (mConfig == null) {
            // Unreadable or malformed JSON is logged and treated as no config, so the next call
            // tries to load again.
            try {
                String s = TMSharedP.getString(context, SP_NAME, CONFIG);
                if (!TextUtils.isEmpty(s)) {
                    mConfig = new Gson().fromJson(s, AppConfig.Config.class);
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        // When nothing is stored, each call builds a new default Config and does not cache it, so
        // changes made to that object are not kept.
        return mConfig != null ? mConfig : new AppConfig.Config();
    }
}
