/*
 * Static reads of settings the module shares. The theme colour and the member token come from the
 * app's stored values, and the access key comes from a preference store that TvRadioUtils fills.
 * The two name constants are package-visible, so that writer and this reader use the same store
 * and key.
 */
package com.ixnevex.tvlive2;

import android.content.Context;
import android.graphics.Color;
import android.text.TextUtils;

import com.pelnelix.ventures.bean.utils.TMSharedPUtil;
import com.pelnelix.ventures.tools.TMSharedP;

import java.util.HashMap;
import java.util.Map;

/**
 * The TV and radio module's settings: theme colour, request headers and the play access key.
 */
public class ServerConfig {
    static final String SP_NAME = "tv_radio_config";
    static final String ACCESS_KEY = "access_key";

    /** Set while a TV player plays; the screens pause the player on leaving only then. */
    public static boolean tvPlayerIsPlaying;

    public static int getThemeColor(Context context) {
        return Color.parseColor(TMSharedPUtil.getTMThemeColor(context));
    }

    /** The signed-in member's token, when there is one. */
    public static Map<String, String> getHeader(Context context) {
        Map<String, String> headers = new HashMap<>();
        // A null context gives an empty token, so the map comes back empty instead of the call
        // failing; each call returns a new mutable map.
        String token = context == null ? "" : TMSharedPUtil.getTMToken(context);
        if (!TextUtils.isEmpty(token)) headers.put("token", token);
        return headers;
    }

    /** The key play addresses carry (getLiveConfig, stored by TvRadioUtils.getConfig); "" before. */
    public static String getAccessKey(Context context) {
        String key = TMSharedP.getString(context, SP_NAME, ACCESS_KEY);
        return key == null ? "" : key;
    }
}
