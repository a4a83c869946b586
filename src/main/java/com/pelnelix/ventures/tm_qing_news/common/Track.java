/*
 * Records, in one process-wide set, which information ids have been shown, and logs each id only
 * the first time it is added. Every read and write synchronizes on that set, so callers on any
 * thread see one consistent record.
 */
package com.pelnelix.ventures.tm_qing_news.common;

import com.pelnelix.ventures.log.TMLog;

import java.util.LinkedHashSet;
import java.util.Set;

/**
 * 曝光统计：记录列表中展示过的资讯
 */
public class Track {

    private static final String TAG = "Track";
    private static final Set<Long> SHOWN = new LinkedHashSet<>();

    public static void showItem(long informationId) {
        synchronized (SHOWN) {
            if (SHOWN.add(informationId)) {
                TMLog.i(TAG, "show " + informationId);
            }
        }
    }

    public static boolean isShown(long informationId) {
        synchronized (SHOWN) {
            return SHOWN.contains(informationId);
        }
    }
}
