/*
 * Reads app-wide settings stored through TMSharedPUtil. Both getters ask TMSharedPUtil on every
 * call and keep nothing here. The two player switches are plain static fields with no getter, so
 * they are set and read directly.
 */
package com.pelbelio.news.mobile.live_xm.util;

import android.content.Context;
import android.graphics.Color;

import com.pelnelix.ventures.bean.TMUser;
import com.pelnelix.ventures.bean.utils.TMSharedPUtil;

/**
 * The module's view of the app's settings: theme colour and the signed-in member.
 */
public class ServerConfig {

    /** The site's switches (base config video_float_play, video_full_screen), read by the video page. */
    public static boolean openFloatPlayer = false;
    public static boolean openFullScreenPlayer = false;

    public static int getThemeColor(Context context) {
        try {
            // A colour string that Color.parseColor rejects falls back to Color.RED, so callers
            // always get a colour and never an exception.
            return Color.parseColor(TMSharedPUtil.getTMThemeColor(context));
        } catch (Exception e) {
            return Color.RED;
        }
    }

    /** The signed-in member's id, or 0. */
    public static int getUserId(Context context) {
        TMUser user = TMSharedPUtil.getTMUser(context);
        return user == null ? 0 : user.getMember_id();
    }
}
