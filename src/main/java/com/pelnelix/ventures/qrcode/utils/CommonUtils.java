/*
 * Static helpers for the scanner. Screen measures convert through TMDensity or the system's
 * status-bar dimension, and request headers come from the saved TMUser. Device and app
 * descriptions describe this install, and encrypt turns a promotion record's text into the
 * server's Base64 ciphertext.
 */
package com.pelnelix.ventures.qrcode.utils;

import android.content.Context;
import android.os.Build;
import android.util.Base64;

import com.pelnelix.ventures.bean.TMUser;
import com.pelnelix.ventures.bean.utils.TMSharedPUtil;
import com.pelnelix.ventures.tools.TMAndroid;
import com.pelnelix.ventures.tools.TMDensity;

import java.nio.charset.StandardCharsets;
import java.util.HashMap;
import java.util.Map;
import java.util.UUID;

import javax.crypto.Cipher;
import javax.crypto.spec.SecretKeySpec;

/**
 * The scanner's helpers: sizes, this device and app, the signed-in user's headers, and the
 * encryption the server asks of a promotion record.
 */
public class CommonUtils {

    /**
     * The server's protocol for a promotion record: AES-128 (ECB, PKCS5 padding) with this shared
     * key, then Base64 (no line breaks).
     */
    public static final String PROMOTION_KEY = "fcPromotion@2019";

    public static int dp2px(Context context, float dp) {
        return TMDensity.dipToPx(context, dp);
    }

    public static float getStatusBarHeight(Context context) {
        // Looks the dimension up by name in the android package; when the resource is absent the
        // identifier is 0 and the height is reported as 0.
        int id = context.getResources().getIdentifier("status_bar_height", "dimen", "android");
        return id > 0 ? context.getResources().getDimensionPixelSize(id) : 0;
    }

    public static String encrypt(String content) {
        try {
            Cipher cipher = Cipher.getInstance("AES/ECB/PKCS5Padding");
            cipher.init(Cipher.ENCRYPT_MODE, new SecretKeySpec(PROMOTION_KEY.getBytes(StandardCharsets.UTF_8), "AES"));
            // PKCS5 pads to 16-byte blocks: a 5-byte input becomes 16 bytes and 24 Base64
            // characters, while a 16-byte input gains a whole padding block and becomes 32 bytes,
            // 44 characters.
            return Base64.encodeToString(cipher.doFinal(content.getBytes(StandardCharsets.UTF_8)), Base64.NO_WRAP);
        } catch (Exception e) {
            // Failures surface as an unchecked exception, so callers get no fallback text.
            throw new IllegalStateException("encrypt", e);
        }
    }

    /** The signed-in user's token and member id, as the server reads them; empty when signed out. */
    public static Map<String, String> getHeader(Context context) {
        Map<String, String> header = new HashMap<>();
        TMUser user = TMSharedPUtil.getTMUser(context);
        if (user != null) {
            // A null token is sent as an empty header rather than being left out.
            header.put("token", user.getToken() == null ? "" : user.getToken());
            header.put("memberid", String.valueOf(user.getMember_id()));
        }
        return header;
    }

    /** A stable id of this device, made from its build description. */
    public static String getDeviceId() {
        String build = Build.BOARD + Build.BRAND + Build.DEVICE + Build.HARDWARE + Build.MANUFACTURER + Build.MODEL + Build.PRODUCT;
        // nameUUIDFromBytes gives a name-based (MD5) UUID, so the id depends only on these build
        // fields. It survives reinstalls and is identical on devices whose fields all match.
        return UUID.nameUUIDFromBytes(build.getBytes(StandardCharsets.UTF_8)).toString();
    }

    public static String getPackageName(Context context) {
        return context.getPackageName();
    }

    public static String getAppName(Context context) {
        return String.valueOf(context.getApplicationInfo().loadLabel(context.getPackageManager()));
    }

    public static String getVersionName(Context context) {
        return TMAndroid.getVersionName(context);
    }
}
