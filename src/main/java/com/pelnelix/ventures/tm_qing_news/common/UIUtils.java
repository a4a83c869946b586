/*
 * Static display helpers: dp-to-pixel conversion, screen width, live-event state and countdown
 * text, and shortened counts. All time strings go through parse, which returns 0 for an empty or
 * unparsable value, and the callers below check or clamp that 0.
 */
package com.pelnelix.ventures.tm_qing_news.common;

import android.content.Context;
import android.os.CountDownTimer;
import android.text.TextUtils;
import android.view.View;

import com.pelnelix.ventures.tm_qing_news.R;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

/**
 * 尺寸换算、直播状态与时间、数字的显示
 */
public class UIUtils {

    private static final String TIME_PATTERN = "yyyy-MM-dd HH:mm:ss";

    public static int dip2px(Context context, float dpValue) {
        final float scale = context.getResources().getDisplayMetrics().density;
        // Adds 0.5 before truncating, which rounds to the nearest pixel; for example, 0.5 dp at
        // density 3.0 gives 1.5 + 0.5 = 2 px.
        return (int) (dpValue * scale + 0.5f);
    }

    public static int getWindowWidth(Context context) {
        return context.getResources().getDisplayMetrics().widthPixels;
    }

    /** 开始前为“预告”（live_state_after），结束后为“回看”（live_state_before），其间为“直播中” */
    public static String getLiveState(Context context, String startTime, String endTime) {
        // An unknown start skips the first case and an unknown end skips the second, so with both
        // times missing the result is the live-now string.
        long now = System.currentTimeMillis();
        long start = parse(startTime);
        long end = parse(endTime);
        if (start > 0 && now < start) {
            return context.getString(R.string.tm_qing_news_live_state_after);
        }
        if (end > 0 && now > end) {
            return context.getString(R.string.tm_qing_news_live_state_before);
        }
        return context.getString(R.string.tm_qing_news_live_state_now);
    }

    /** 倒计时只在视图附着于窗口时运行：附着时开始，脱离时停止 */
    public static void runWhileAttached(View view, CountDownTimer timer) {
        view.addOnAttachStateChangeListener(new View.OnAttachStateChangeListener() {
            @Override
            public void onViewAttachedToWindow(View v) {
                timer.start();
            }

            @Override
            public void onViewDetachedFromWindow(View v) {
                timer.cancel();
            }
        });
        // The listener fires only on later attach changes, so a view already in a window is
        // started here. Each reattach calls start again, which restarts the countdown from its
        // full length.
        if (view.isAttachedToWindow()) {
            timer.start();
        }
    }

    /** 距开始的剩余时间，已开始时为 00:00:00 */
    public static String getRemainingTime(String startTime, Context context) {
        // Splits the remaining seconds into hours, minutes and seconds; for example, 3725 s gives
        // 01:02:05. Hours do not wrap, and a missing start time yields 00:00:00.
        long left = Math.max(0, parse(startTime) - System.currentTimeMillis()) / 1000;
        return context.getString(R.string.tm_qing_news_live_down_time,
                String.format(Locale.CHINA, "%02d:%02d:%02d", left / 3600, left / 60 % 60, left % 60));
    }

    /** 开始时间去掉年份与秒，如 05-01 09:30 */
    public static String getLiveStartTime(String startTime) {
        long start = parse(startTime);
        return start <= 0 ? "" : new SimpleDateFormat("MM-dd HH:mm", Locale.CHINA).format(new Date(start));
    }

    /** 过万的数字以“万”显示，如 12345 显示为 1.2万 */
    public static String getScanNumber(int count, String type) {
        if (count >= 10000) {
            // Rounds to one decimal after dividing by 10000, so 99999 shows as 10.0万.
            return String.format(Locale.CHINA, "%.1f万", count / 10000f);
        }
        return String.valueOf(count);
    }

    public static String getPointNumber(String point) {
        if (TextUtils.isEmpty(point)) {
            return "0";
        }
        try {
            // A numeric string is shortened like a count, so 23456 becomes 2.3万; anything
            // non-numeric, or beyond int range, is returned unchanged.
            return getScanNumber(Integer.parseInt(point), "point");
        } catch (NumberFormatException e) {
            return point;
        }
    }

    private static long parse(String time) {
        if (TextUtils.isEmpty(time)) {
            return 0;
        }
        try {
            // A fresh formatter on each call avoids sharing a SimpleDateFormat across threads; it
            // reads the time in the device's default time zone.
            return new SimpleDateFormat(TIME_PATTERN, Locale.CHINA).parse(time).getTime();
        } catch (ParseException e) {
            return 0;
        }
    }
}
