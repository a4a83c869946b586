/*
 * Turns the stored theme colour string into a colour int; Color.parseColor throws
 * IllegalArgumentException if it is not a colour.
 */
package com.pelnelix.ventures.tm_discover.config;

import android.content.Context;
import android.graphics.Color;

import com.pelnelix.ventures.bean.utils.TMSharedPUtil;

/**
 * 发现模块读取的应用设置
 */
public class ServerConfig {

    /** 保存的主题色 */
    public static int getThemeColor(Context context) {
        return Color.parseColor(TMSharedPUtil.getTMThemeColor(context));
    }
}
