/*
 * Formats the countdown text for the live and video pages.
 */
package com.pelbelio.news.mobile.live_xm.util;

/**
 * Time texts of the live and video pages.
 */
public class VideoTimeUtils {

    /** The time left before a live starts, as "d天HH:mm:ss" (no days part under a day); 0 when past. */
    public static String countDownTime(long millis) {
        // Negative input is clamped to zero and gives "00:00:00". For example, 90061000 ms is
        // 90061 s, which is one day and 3661 s, so the result is "1天01:01:01".
        long seconds = Math.max(0, millis / 1000);
        long days = seconds / 86400;
        String clock = String.format(java.util.Locale.CHINESE, "%02d:%02d:%02d",
                seconds % 86400 / 3600, seconds % 3600 / 60, seconds % 60);
        return days > 0 ? days + "天" + clock : clock;
    }
}
