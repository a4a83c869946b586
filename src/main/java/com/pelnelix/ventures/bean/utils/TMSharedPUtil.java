package com.pelnelix.ventures.bean.utils;

import android.content.Context;
import android.content.SharedPreferences;
import android.text.TextUtils;

import com.google.gson.Gson;
import com.pelnelix.ventures.bean.TMBaseConfig;

/**
 * The app's stored settings, in one SharedPreferences file.
 */
public class TMSharedPUtil {

    private static final String SP_NAME = "tm_shared_p_util";
    private static final String BASE_CONFIG = "tm_base_config";
    private static final String AGREE_AGREEMENT = "tm_agree_agreement";

    private static SharedPreferences sp(Context context) {
        return context.getApplicationContext().getSharedPreferences(SP_NAME, Context.MODE_PRIVATE);
    }

    public static void saveTMBaseConfig(Context context, String json) {
        sp(context).edit().putString(BASE_CONFIG, json).apply();
    }

    public static String getTMBaseConfigString(Context context) {
        return sp(context).getString(BASE_CONFIG, "");
    }

    public static TMBaseConfig getTMBaseConfig(Context context) {
        String json = getTMBaseConfigString(context);
        return TextUtils.isEmpty(json) ? null : new Gson().fromJson(json, TMBaseConfig.class);
    }

    public static void saveTMAgreeAgreement(Context context, boolean agree) {
        sp(context).edit().putBoolean(AGREE_AGREEMENT, agree).apply();
    }

    public static boolean getTMAgreeAgreement(Context context) {
        return sp(context).getBoolean(AGREE_AGREEMENT, false);
    }
}
