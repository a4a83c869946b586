/*
 * Gives the lunar date in Chinese characters from ICU's ChineseCalendar. The one calendar is set
 * when the object is made and never updated, so every getter reads that same moment.
 */
package com.pelnelix.ventures.tm_discover.calendar;

import android.icu.util.ChineseCalendar;

/**
 * 今天的农历：干支纪年、农历月与日的中文写法（由系统的农历历法算出）
 */
public class Lunar {

    private static final String[] GAN = {"甲", "乙", "丙", "丁", "戊", "己", "庚", "辛", "壬", "癸"};
    private static final String[] ZHI = {"子", "丑", "寅", "卯", "辰", "巳", "午", "未", "申", "酉", "戌", "亥"};
    private static final String[] MONTH = {"正", "二", "三", "四", "五", "六", "七", "八", "九", "十", "冬", "腊"};
    private static final String[] NUMBER = {"一", "二", "三", "四", "五", "六", "七", "八", "九", "十"};

    private final ChineseCalendar calendar = new ChineseCalendar();

    /** 六十甲子中的年序，从 1 起 */
    private int cycleYear() {
        // ICU's YEAR runs 1 to 60 within the cycle, so this is 0 to 59. For example, YEAR 41 gives
        // 40, which picks GAN[0] and ZHI[4], 甲辰.
        return calendar.get(ChineseCalendar.YEAR) - 1;
    }

    public String getGan() {
        return GAN[cycleYear() % 10];
    }

    public String getZhi() {
        return ZHI[cycleYear() % 12];
    }

    public String getMonthInChinese() {
        // MONTH is 0-based, with 0 as 正 and 11 as 腊, and an IS_LEAP_MONTH of 1 adds 闰.
        String month = MONTH[calendar.get(ChineseCalendar.MONTH)];
        return calendar.get(ChineseCalendar.IS_LEAP_MONTH) == 1 ? "闰" + month : month;
    }

    public String getDayInChinese() {
        int day = calendar.get(ChineseCalendar.DAY_OF_MONTH);
        if (day <= 10) return "初" + NUMBER[day - 1];
        if (day < 20) return "十" + NUMBER[day - 11];
        if (day == 20) return "二十";
        // Day 23 reaches here and gives 廿 plus NUMBER[2], 廿三.
        if (day < 30) return "廿" + NUMBER[day - 21];
        return "三十";
    }
}
