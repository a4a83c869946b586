/*
 * Static, process-wide HTTP switches: a debug flag set through debugEnable, and the mutable SaaS
 * domain string.
 */
package com.pelnelix.ventures.devkit.network;

/**
 * The devkit's HTTP settings: whether requests are logged, and the SaaS domain the server config names.
 */
public class TmOkClient {
    private static boolean debug;

    /** The SaaS service's domain; the devkit's app config may switch it. */
    public static String SAAS_V2 = "";

    public static void debugEnable(boolean enable) {
        debug = enable;
    }
}
