/*
 * Static helpers that read process, OS, carrier and network facts from system services and format
 * the current time, plus a Base64-to-UTF-8 decoder. Each returns a plain string.
 */
package com.pelnelix.ventures.dmdrojtnoy.app;

import android.app.ActivityManager;
import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Build;
import android.os.Process;
import android.telephony.TelephonyManager;
import android.util.Base64;

import java.nio.charset.StandardCharsets;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

/**
 * Device and process facts for the monitor log, and the packed config's decoding.
 */
public class SystemUtil {

    public static String getAppProcessName(Context context) {
        ActivityManager manager = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
        // Looks through the running processes for the one with this pid. When the list is missing
        // or does not contain it, the package name is returned instead.
        if (manager != null && manager.getRunningAppProcesses() != null) {
            for (ActivityManager.RunningAppProcessInfo info : manager.getRunningAppProcesses()) {
                if (info.pid == Process.myPid()) return info.processName;
            }
        }
        return context.getPackageName();
    }

    public static String getSystemVersion() {
        return Build.VERSION.RELEASE;
    }

    public static String getOperator(Context context) {
        TelephonyManager manager = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
        // Returns an empty string when the device has no telephony service.
        return manager == null ? "" : manager.getNetworkOperatorName();
    }

    @SuppressWarnings("deprecation")
    public static String getNetworkType(Context context) {
        ConnectivityManager manager = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo info = manager == null ? null : manager.getActiveNetworkInfo();
        // No active network, or one that is not yet connected, gives "none".
        if (info == null || !info.isConnected()) return "none";
        String name = info.getTypeName();
        // Wi-Fi gives "wifi". Other types use the system's type name in lower case, so MOBILE
        // becomes "mobile", and a null name gives "unknown".
        return info.getType() == ConnectivityManager.TYPE_WIFI ? "wifi" : name == null ? "unknown" : name.toLowerCase(Locale.ROOT);
    }

    public static String getNowTime() {
        // A new formatter is created on each call because SimpleDateFormat is not thread-safe. The
        // numeric pattern gives the same shape in any locale.
        return new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.CHINA).format(new Date());
    }

    /** The base config's packed local_config: Base64 of the config JSON. */
    public static String decodeToString(String packed) {
        // Base64.decode throws IllegalArgumentException on malformed input.
        return new String(Base64.decode(packed, Base64.DEFAULT), StandardCharsets.UTF_8);
    }
}
