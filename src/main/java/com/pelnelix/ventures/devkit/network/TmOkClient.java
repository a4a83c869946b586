package com.pelnelix.ventures.devkit.network;

/**
 * The devkit's HTTP settings: whether requests are logged.
 */
public class TmOkClient {
    private static boolean debug;

    public static void debugEnable(boolean enable) {
        debug = enable;
    }
}
