/*
 * Process-wide news settings held in static fields, plus lookups of the signed-in member id and
 * the theme color through TMSharedPUtil. getUserId returns 0 when no user is stored. getThemeColor
 * falls back to a fixed default color when the stored value is missing or cannot be parsed.
 */
package com.pelnelix.ventures.tm_qing_news.config;

import android.content.Context;
import android.graphics.Color;

import com.pelnelix.ventures.bean.TMUser;
import com.pelnelix.ventures.bean.utils.TMSharedPUtil;

/**
 * 新闻模块的全局设置
 */
public class ServerConfig {
    /** 专题、置顶的别名 */
    public static String themeAlias, topAlias;
    public static int showScanNum = 1;
    public static float textViewLineSpance = 1.0f;
    public static float textViewLetterSpace = 0f;

    public static int getUserId(Context context) {
        TMUser tmUser = TMSharedPUtil.getTMUser(context);
        return tmUser == null ? 0 : tmUser.getMember_id();
    }

    public static int getThemeColor(Context context) {
        try {
            return Color.parseColor(TMSharedPUtil.getTMThemeColor(context));
        } catch (Exception e) {
            return Color.parseColor("#1976D2");
        }
    }
}
