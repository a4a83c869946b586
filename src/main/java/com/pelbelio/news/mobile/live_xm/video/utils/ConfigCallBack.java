/*
 * Receives the outcome of VideoUtils.initConfig on the main thread: the stored config, or a
 * failure.
 */
package com.pelbelio.news.mobile.live_xm.video.utils;

import com.pelnelix.ventures.devkit.pojo.AppConfig;

/**
 * The answer to VideoUtils.initConfig.
 */
public interface ConfigCallBack {
    void onSuccess(AppConfig.Config config);

    void onFailder();
}
