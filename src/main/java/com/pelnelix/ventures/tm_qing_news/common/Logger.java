/*
 * Sends error messages to TMLog under the fixed tag tm_qing_news.
 */
package com.pelnelix.ventures.tm_qing_news.common;

import com.pelnelix.ventures.log.TMLog;

/**
 * 新闻模块的日志
 */
public class Logger {

    private static final String TAG = "tm_qing_news";

    public static void e(String msg) {
        TMLog.e(TAG, msg);
    }
}
