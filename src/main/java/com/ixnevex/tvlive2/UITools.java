/*
 * Stateless helpers shared by the TV and radio screens. Sizes come from the display metrics,
 * colours from the app's stored theme strings read with Color.parseColor, and the schedule helpers
 * use Calendar in the device's default time zone. getWeekDay and isToday both read the WEEK table,
 * so the day strip and today's label always match.
 */
package com.ixnevex.tvlive2;

import android.app.Activity;
import android.content.Context;
import android.graphics.Color;
import android.util.DisplayMetrics;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.ixnevex.tvlive2.data.WeekDayBean;
import com.pelnelix.ventures.bean.utils.TMSharedPUtil;
import com.pelnelix.ventures.share.bean.TMLinkShare;
import com.pelnelix.ventures.share.util.TMShareUtil;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;
import java.util.Locale;

import cn.sharesdk.framework.PlatformActionListener;

/**
 * Screen sizes, toasts, the schedule's days and programme states, sharing and title bar colours.
 */
public class UITools {
    /**
     * Indexed by Calendar.DAY_OF_WEEK minus 1, so Sunday, which Calendar numbers 1, sits at index
     * 0.
     */
    private static final String[] WEEK = {"周日", "周一", "周二", "周三", "周四", "周五", "周六"};
    /** Days before and after today in the schedule's day strip. */
    private static final int DAYS_BEFORE = 5, DAYS_AFTER = 1;

    public static int getWindowWidth(Context context) {
        DisplayMetrics metrics = context.getResources().getDisplayMetrics();
        return metrics.widthPixels;
    }

    /**
     * Adds 0.5 before the int cast to round to the nearest pixel, e.g. 10 dp at density 2.75 is
     * 27.5 + 0.5, cast to 28 px rather than 27.
     */
    public static int dip2px(Context context, float dp) {
        return (int) (dp * context.getResources().getDisplayMetrics().density + 0.5f);
    }

    public static void toastShowLong(Context context, String text) {
        // A null context is ignored, so callers need no check of their own.
        if (context == null) return;
        Toast.makeText(context, text, Toast.LENGTH_LONG).show();
    }

    /** The day strip: from DAYS_BEFORE days ago to DAYS_AFTER days on, today checked. */
    public static List<WeekDayBean> getWeekDay(Context context) {
        List<WeekDayBean> days = new ArrayList<>();
        // Month and day with two digits each, e.g. 03-07.
        SimpleDateFormat format = new SimpleDateFormat("MM-dd", Locale.CHINESE);
        Calendar calendar = Calendar.getInstance();
        // Steps back first so the loop can walk forward one day at a time; with 5 days before and
        // 1 after it yields 7 entries, and only the entry where i is 0 is today.
        calendar.add(Calendar.DAY_OF_MONTH, -DAYS_BEFORE);
        for (int i = -DAYS_BEFORE; i <= DAYS_AFTER; i++) {
            days.add(new WeekDayBean(format.format(calendar.getTime()),
                    WEEK[calendar.get(Calendar.DAY_OF_WEEK) - 1], i == 0));
            calendar.add(Calendar.DAY_OF_MONTH, 1);
        }
        return days;
    }

    /** Today's weekday label, as getWeekDay writes it. */
    public static String isToday() {
        return WEEK[Calendar.getInstance().get(Calendar.DAY_OF_WEEK) - 1];
    }

    /**
     * A programme's state now: 0 ended, 1 playing, 2 not started. Times are epoch seconds; a
     * programme with no next one (end null) runs to the end of its day.
     */
    public static int isPlayingState(String startTime, String endTime) {
        // Start times are epoch seconds and are multiplied to ms to compare with the clock; a null
        // or non-numeric start makes parseLong throw NumberFormatException.
        long now = System.currentTimeMillis();
        long start = Long.parseLong(startTime) * 1000L;
        long end;
        if (endTime != null) {
            end = Long.parseLong(endTime) * 1000L;
        } else {
            // With no end, the midnight after the start's day in the default time zone is used: a
            // start at 22:30 runs until 00:00 of the next day.
            Calendar calendar = Calendar.getInstance();
            calendar.setTimeInMillis(start);
            calendar.set(Calendar.HOUR_OF_DAY, 0);
            calendar.set(Calendar.MINUTE, 0);
            calendar.set(Calendar.SECOND, 0);
            calendar.set(Calendar.MILLISECOND, 0);
            calendar.add(Calendar.DAY_OF_MONTH, 1);
            end = calendar.getTimeInMillis();
        }
        // Checked in this order, so a moment exactly at the start counts as playing and one
        // exactly at the end as ended.
        if (now < start) return 2;
        return now < end ? 1 : 0;
    }

    public static void share(Context context, TMLinkShare share, PlatformActionListener listener) {
        TMShareUtil.getInstance(context).shareLink(share, listener);
    }

    /** The title bar in the stored theme colour. */
    public static void initTitleBar(Activity activity, View titleBar) {
        // A null title bar is skipped.
        if (titleBar != null) titleBar.setBackgroundColor(Color.parseColor(TMSharedPUtil.getTMThemeColor(activity)));
    }

    /**
     * Tints the whole image with the title text colour, so icons follow the same theme as the text
     * setTitleColor sets.
     */
    public static void setImageColor(ImageView imageView) {
        imageView.setColorFilter(Color.parseColor(TMSharedPUtil.getTMTitleTextColor(imageView.getContext())));
    }

    public static void setTitleColor(TextView textView) {
        textView.setTextColor(Color.parseColor(TMSharedPUtil.getTMTitleTextColor(textView.getContext())));
    }
}
