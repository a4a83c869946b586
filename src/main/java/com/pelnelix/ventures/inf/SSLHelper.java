/*
 * Holds the SSL switch and the key store password as static settings. getSSLSocketFactory hands
 * out the default factory only while needSSL is set.
 */
package com.pelnelix.ventures.inf;

import android.content.Context;

import javax.net.ssl.SSLSocketFactory;

/**
 * Whether requests go over SSL, and the key store password the base config gives for it.
 */
public class SSLHelper {

    /**
     * Read on each getSSLSocketFactory call, so the factory follows its current value.
     */
    public static boolean needSSL = false;

    public static String KEY_STORE_PASSWORD = "";

    /** The platform's SSL sockets when the base config asks for SSL, else null (plain HTTP). */
    public static SSLSocketFactory getSSLSocketFactory(Context context) {
        return needSSL ? (SSLSocketFactory) SSLSocketFactory.getDefault() : null;
    }
}
