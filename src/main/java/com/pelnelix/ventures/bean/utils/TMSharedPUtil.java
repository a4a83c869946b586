/*
 * Static accessors over one private SharedPreferences file, with a save and a get for each value.
 * Strings go through putString and getString, where an empty string counts as unset and gives the
 * fallback, and all writes use apply. The member and its token are written and removed together,
 * and saving or clearing the member notifies TMLoginManager.
 */
package com.pelnelix.ventures.bean.utils;

import android.content.Context;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.text.TextUtils;
import android.util.Base64;

import com.google.gson.Gson;
import com.pelnelix.ventures.bean.TMBaseConfig;
import com.pelnelix.ventures.bean.TMUser;
import com.pelnelix.ventures.config.TMConstant;
import com.pelnelix.ventures.tools.TMLoginManager;

import java.io.ByteArrayOutputStream;

/**
 * The app's stored settings, in the SharedPreferences file and under the keys TMConstant names.
 */
public class TMSharedPUtil {

    /**
     * Fallbacks that getString returns when a color key is unset or stored empty.
     */
    private static final String DEFAULT_THEME_COLOR = "#D32F2F";
    private static final String DEFAULT_TITLE_TEXT_COLOR = "#FFFFFF";
    private static final String DEFAULT_NIGHT_THEME_COLOR = "#222222";

    private static SharedPreferences sp(Context context) {
        // Goes through the application context, so every caller's context reaches the same file.
        return context.getApplicationContext().getSharedPreferences(TMConstant.SharedPreferences.SPF_NAME, Context.MODE_PRIVATE);
    }

    private static void putString(Context context, String key, String value) {
        // apply updates the in-memory values at once and writes to disk later, so a get right
        // after a save already sees the new value.
        sp(context).edit().putString(key, value).apply();
    }

    private static String getString(Context context, String key, String fallback) {
        String value = sp(context).getString(key, "");
        // Empty and missing are treated alike, so after saving "" the next get returns the
        // fallback.
        return TextUtils.isEmpty(value) ? fallback : value;
    }

    public static void saveTMBaseConfig(Context context, String json) {
        putString(context, TMConstant.SharedPreferences.SPF_BASE_CONFIG_KEY, json);
    }

    public static String getTMBaseConfigString(Context context) {
        return getString(context, TMConstant.SharedPreferences.SPF_BASE_CONFIG_KEY, "");
    }

    public static TMBaseConfig getTMBaseConfig(Context context) {
        String json = getTMBaseConfigString(context);
        // Returns null when nothing is stored, so callers must check before reading fields.
        return TextUtils.isEmpty(json) ? null : new Gson().fromJson(json, TMBaseConfig.class);
    }

    public static void saveTMAgreeAgreement(Context context, boolean agree) {
        sp(context).edit().putBoolean(TMConstant.SharedPreferences.SPF_AGREE_AGREEMENT, agree).apply();
    }

    public static boolean getTMAgreeAgreement(Context context) {
        // Defaults to false: the agreement counts as not accepted until it is saved.
        return sp(context).getBoolean(TMConstant.SharedPreferences.SPF_AGREE_AGREEMENT, false);
    }

    public static void saveTMThemeColor(Context context, String color) {
        putString(context, TMConstant.SharedPreferences.SPF_THEME_COLOR_KEY, color);
    }

    public static String getTMThemeColor(Context context) {
        return getString(context, TMConstant.SharedPreferences.SPF_THEME_COLOR_KEY, DEFAULT_THEME_COLOR);
    }

    /** Whether the app is in night mode. */
    public static boolean getTMNight(Context context) {
        // Off unless the key has been set to true.
        return sp(context).getBoolean(TMConstant.SharedPreferences.SPF_NIGHT_KEY, false);
    }

    public static String getTMNightThemeColor(Context context) {
        return getString(context, TMConstant.SharedPreferences.SPF_NIGHT_THEME_COLOR_KEY, DEFAULT_NIGHT_THEME_COLOR);
    }

    public static void saveTMTitleTextColor(Context context, String color) {
        putString(context, TMConstant.SharedPreferences.SPF_TITLE_TEXT_COLOR_KEY, color);
    }

    public static String getTMTitleTextColor(Context context) {
        return getString(context, TMConstant.SharedPreferences.SPF_TITLE_TEXT_COLOR_KEY, DEFAULT_TITLE_TEXT_COLOR);
    }

    public static void saveTMStatusBarTextColor(Context context, String color) {
        putString(context, TMConstant.SharedPreferences.SPF_STATUS_BAR_TEXT_COLOR_KEY, color);
    }

    public static void saveTMTitleBarRgbColor(Context context, String color) {
        putString(context, TMConstant.SharedPreferences.SPF_TITLE_BAR_RGB_COLOR_KEY, color);
    }

    public static String getTMTitleBarRgbColor(Context context) {
        // Fallback chain: the stored title-bar color, else the theme color, else
        // DEFAULT_THEME_COLOR.
        return getString(context, TMConstant.SharedPreferences.SPF_TITLE_BAR_RGB_COLOR_KEY, getTMThemeColor(context));
    }

    /** The title bar's background picture; null clears it. */
    public static void saveTMTitleBarColor(Context context, Bitmap bitmap) {
        // The picture is stored as a Base64 PNG string; null stores "", and getTMTitleBarColor
        // then returns null.
        String encoded = "";
        if (bitmap != null) {
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
            encoded = Base64.encodeToString(out.toByteArray(), Base64.NO_WRAP);
        }
        putString(context, TMConstant.SharedPreferences.SPF_TITLE_BAR_BITMAP_KEY, encoded);
    }

    public static Bitmap getTMTitleBarColor(Context context) {
        String encoded = getString(context, TMConstant.SharedPreferences.SPF_TITLE_BAR_BITMAP_KEY, "");
        if (TextUtils.isEmpty(encoded)) return null;
        byte[] bytes = Base64.decode(encoded, Base64.NO_WRAP);
        // Also returns null when the bytes do not decode to an image.
        return BitmapFactory.decodeByteArray(bytes, 0, bytes.length);
    }

    /** Signs the member out: forgets it and its token, and tells the login listeners. */
    public static void clearTMUser(Context context) {
        // Read before removal, so listeners hear of a logout only when a member was signed in.
        boolean signedIn = getTMUser(context) != null;
        // Member and token are removed in one edit, so neither outlives the other.
        sp(context).edit()
                .remove(TMConstant.SharedPreferences.SPF_USER_KEY)
                .remove(TMConstant.SharedPreferences.SPF_TOKEN_KEY)
                .apply();
        if (signedIn) TMLoginManager.notifyLogout();
    }

    /** Stores the signed-in member and its token; a member newly signed in is told to the login listeners. */
    public static void saveTMUser(Context context, TMUser user) {
        // user must not be null, because its token is read below.
        TMUser before = getTMUser(context);
        sp(context).edit()
                .putString(TMConstant.SharedPreferences.SPF_USER_KEY, new Gson().toJson(user))
                .putString(TMConstant.SharedPreferences.SPF_TOKEN_KEY, user.getToken())
                .apply();
        // A first sign-in or a different member_code notifies listeners; saving the same member
        // again, for example after setToken, does not.
        if (before == null || !TextUtils.equals(before.getMember_code(), user.getMember_code())) {
            TMLoginManager.notifyLogin();
        }
    }

    /** The signed-in member, or null. */
    public static TMUser getTMUser(Context context) {
        String json = getString(context, TMConstant.SharedPreferences.SPF_USER_KEY, "");
        // Gson rebuilds the member from the JSON that saveTMUser wrote.
        return TextUtils.isEmpty(json) ? null : new Gson().fromJson(json, TMUser.class);
    }

    public static String getTMToken(Context context) {
        // Returns an empty string when no member is signed in.
        return getString(context, TMConstant.SharedPreferences.SPF_TOKEN_KEY, "");
    }

    /** The settings' switches: push, load pictures only on Wi-Fi, play list videos by themselves (all on unless turned off). */
    public static void saveTMPush(Context context, boolean on) {
        sp(context).edit().putBoolean(TMConstant.SharedPreferences.SPF_PUSH_KEY, on).apply();
    }

    public static void saveTMOnlyWiFiLoad(Context context, boolean on) {
        sp(context).edit().putBoolean(TMConstant.SharedPreferences.SPF_ONLY_WIFI_LOAD_KEY, on).apply();
    }

    public static boolean getTMOnlyWiFiLoad(Context context) {
        // Defaults to true, so pictures load only on Wi-Fi until this is turned off.
        return sp(context).getBoolean(TMConstant.SharedPreferences.SPF_ONLY_WIFI_LOAD_KEY, true);
    }

    public static void saveTMListVideoAutoPlay(Context context, boolean on) {
        sp(context).edit().putBoolean(TMConstant.SharedPreferences.LIST_VIDEO_AUTO_PLAYCOM, on).apply();
    }

    public static boolean getTMListVideoAutoPlay(Context context) {
        return sp(context).getBoolean(TMConstant.SharedPreferences.LIST_VIDEO_AUTO_PLAYCOM, true);
    }

    public static int getTMFontSize(Context context) {
        // Defaults to 1 when it was never saved.
        return sp(context).getInt(TMConstant.SharedPreferences.SPF_FONT_SIZE_KEY, 1);
    }

    public static boolean getTMPush(Context context) {
        // Defaults to true; saveTMPush stores the user's choice.
        return sp(context).getBoolean(TMConstant.SharedPreferences.SPF_PUSH_KEY, true);
    }
}
