/*
 * Builds today's header texts: the Gregorian date, the weekday name, and the Chinese lunar date
 * written with traditional month and day names.
 */
package com.pelnelix.ventures.tm_qing_news.common;

import android.icu.util.ChineseCalendar;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.Locale;

/**
 * 顶部栏的日期：公历日期、星期与农历日期（今天）
 */
public class NewsDataUtils {
    private static final String[] WEEKS = {"星期日", "星期一", "星期二", "星期三", "星期四", "星期五", "星期六"};
    private static final String[] MONTHS = {"正", "二", "三", "四", "五", "六", "七", "八", "九", "十", "冬", "腊"};
    private static final String[] DIGITS = {"十", "一", "二", "三", "四", "五", "六", "七", "八", "九"};

    /** 如 2026年12月15日 */
    public static String getYLDate() {
        return new SimpleDateFormat("yyyy年M月d日", Locale.CHINA).format(new Date());
    }

    public static String getWeek() {
        // DAY_OF_WEEK runs from 1 (Sunday) to 7, so subtracting 1 indexes WEEKS, which begins with
        // Sunday.
        return WEEKS[Calendar.getInstance().get(Calendar.DAY_OF_WEEK) - 1];
    }

    /** 如 冬月廿六、闰四月初一 */
    public static String lunar() {
        ChineseCalendar calendar = new ChineseCalendar(new Date());
        // ICU's MONTH is 0-based, which matches MONTHS, where index 0 is the first month. A leap
        // month repeats its number and gets the prefix.
        int month = calendar.get(ChineseCalendar.MONTH);
        int day = calendar.get(ChineseCalendar.DAY_OF_MONTH);
        String leap = calendar.get(ChineseCalendar.IS_LEAP_MONTH) == 1 ? "闰" : "";
        return leap + MONTHS[month] + "月" + lunarDay(day);
    }

    /**
     * Days 10, 20 and 30 have fixed names; other days join a tens prefix to a digit. For example,
     * 26 gives tens[2] plus DIGITS[6] (廿六), and 3 gives tens[0] plus DIGITS[3] (初三).
     */
    static String lunarDay(int day) {
        if (day == 10) return "初十";
        if (day == 20) return "二十";
        if (day == 30) return "三十";
        String[] tens = {"初", "十", "廿", "三"};
        return tens[day / 10] + DIGITS[day % 10];
    }
}
