/*
 * Debounces clicks using one process-wide timestamp shared by every caller.
 */
package com.pelnelix.ventures.dmdrojtnoy.utils;

/**
 * Click helpers.
 */
public class UtilHelper {

    private static final long FAST_CLICK_MS = 500;
    private static long lastClick;

    /** True for a click that comes within half a second of the one before. */
    public static synchronized boolean isFastClick() {
        long now = System.currentTimeMillis();
        boolean fast = now - lastClick < FAST_CLICK_MS;
        // Every call updates the timestamp, so taps 400 ms apart are all reported as fast.
        lastClick = now;
        return fast;
    }
}
