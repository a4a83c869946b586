/*
 * Holds app-wide settings as static fields and reads the signed-in user id and theme color from
 * shared storage.
 */
package com.ixnevex.matrixnum.config;

import android.content.Context;
import android.graphics.Color;

import com.pelnelix.ventures.bean.TMUser;
import com.pelnelix.ventures.bean.utils.TMSharedPUtil;
import com.pelnelix.ventures.config.TMServerConfig;

public class ServerConfig {
    public final static String VERSION_URL = TMServerConfig.BASE_URL;
    public final static String AES_PASSWORD = "AES_PASSWORD_16B";
    public static String imageStyle, areaCode;
    public static int recommendSecend, showStatistics = 1, showScanNum = 1, showRecommendNum = 1, showShareIcon = 0, showSendQuestion = 0;
    public static boolean follow_show, isShowClassType, bannerShow;
    public static float textViewLineSpance = 1.0f;
    private static int themeColor;

    public static int getUserId(Context context) {
        TMUser tmUser = TMSharedPUtil.getTMUser(context);
        if (tmUser != null) {
            return tmUser.getMember_id();
        }
        // No stored user gives id 0.
        return 0;
    }

    public static int getThemeColor(Context context) {
        // Parses the stored color string once and caches it; because 0 marks the cache as empty, a
        // color that parses to 0 is read again on each call.
        if (themeColor == 0) {
            themeColor = Color.parseColor(TMSharedPUtil.getTMThemeColor(context));
        }
        return themeColor;
    }
}
