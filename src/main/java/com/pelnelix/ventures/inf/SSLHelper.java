package com.pelnelix.ventures.inf;

/**
 * Whether requests go over SSL, and the key store password the base config gives for it.
 */
public class SSLHelper {

    public static boolean needSSL = false;

    public static String KEY_STORE_PASSWORD = "";
}
