/*
 * Each public method names a class, a static method and its parameter types, and start looks them
 * up by reflection and calls the method. Any failure along the way, whether a missing class, a
 * missing method or an exception thrown inside it, ends in a short failure toast instead of a
 * crash.
 */
package com.pelnelix.ventures.qrcode.utils;

import android.content.Context;
import android.widget.Toast;

import java.lang.reflect.Method;

/**
 * Opens the detail screens a scanned page asks for, through the modules that have them: the news
 * module's NavigateUtils for a picture set, the video module's starter for a video (looked up by
 * name, as the other modules do, so a module left out only shows a message).
 */
public class NavigateUtils {

    private static final String VIDEO_STARTER = "com.pelbelio.news.mobile.live_xm.util.StartVideoDetailUtil";
    private static final String NEWS_STARTER = "com.pelnelix.ventures.tm_qing_news.common.NavigateUtils";

    /** The picture set infoId of site appId. */
    public static void navigate2Pic(Context context, int infoId, int appId) {
        start(context, NEWS_STARTER, "navigate2Pic", new Class[]{Context.class, int.class, int.class}, context, infoId, appId);
    }

    public static void navigate2Video(Context context, int videoId) {
        start(context, VIDEO_STARTER, "startVideoActivity", new Class[]{Context.class, int.class}, context, videoId);
    }

    private static void start(Context context, String starter, String name, Class<?>[] types, Object... args) {
        try {
            Method method = Class.forName(starter).getMethod(name, types);
            // A null target means the looked-up method must be static, and args must match the
            // given types one for one.
            method.invoke(null, args);
        } catch (Exception e) {
            Toast.makeText(context, "跳转失败", Toast.LENGTH_SHORT).show();
        }
    }
}
