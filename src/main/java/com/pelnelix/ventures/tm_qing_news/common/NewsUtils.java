/*
 * Sets up the news module from a context and classifies channels by their typeName.
 */
package com.pelnelix.ventures.tm_qing_news.common;

import android.content.Context;
import android.text.TextUtils;

import com.google.gson.Gson;
import com.pelnelix.ventures.bean.utils.TMSharedPUtil;
import com.pelnelix.ventures.devkit.pojo.AppConfig;
import com.pelnelix.ventures.tm_qing_news.config.ServerConfig;
import com.pelnelix.ventures.tm_qing_news.pojo.PCategory;
import com.pelnelix.ventures.tm_qing_news.viewbinder.Constant;

/**
 * 新闻模块的初始化与频道类型判断
 */
public class NewsUtils {

    /** 记下应用包名，并从基础配置里取出模块配置（置顶、专题别名） */
    public static void initModule(Context context) {
        // Without a context nothing is set, and ServerConfig's aliases stay as they were.
        if (context == null) {
            return;
        }
        Constant.appPackageName = context.getPackageName();
        // The module's stored config is the starting point, and only non-empty topAlias and
        // themeAlias from the base config override it. The override mutates that object, which is
        // AppConfiger's cached instance whenever a config has been saved or loaded.
        AppConfig.Config config = AppConfiger.getInstance().getConfig(context);
        try {
            String base = TMSharedPUtil.getTMBaseConfigString(context);
            AppConfig.Config baseConfig = TextUtils.isEmpty(base) ? null : new Gson().fromJson(base, AppConfig.Config.class);
            if (baseConfig != null) {
                if (!TextUtils.isEmpty(baseConfig.topAlias)) config.topAlias = baseConfig.topAlias;
                if (!TextUtils.isEmpty(baseConfig.themeAlias)) config.themeAlias = baseConfig.themeAlias;
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        // ServerConfig receives the merged aliases even when they are null or empty.
        ServerConfig.topAlias = config.topAlias;
        ServerConfig.themeAlias = config.themeAlias;
    }

    /**
     * These checks are exact, case-sensitive matches; a null typeName is never a live, matrix or
     * short-video channel.
     */
    public static boolean isLiveFuc(PCategory.Category c) {
        return "live".equals(c.typeName);
    }

    public static boolean isMatrix(PCategory.Category c) {
        return "matrix".equals(c.typeName);
    }

    public static boolean isShortVideo(PCategory.Category c) {
        return "shortVideo".equals(c.typeName);
    }
}
