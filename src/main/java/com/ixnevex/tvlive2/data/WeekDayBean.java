/*
 * Plain holder for one schedule day, where day and week are fixed at construction and only checked
 * can change, so one strip entry can be marked as the selected day.
 */
package com.ixnevex.tvlive2.data;

/**
 * One day of the schedule's day strip: the day as "MM-dd" and its weekday label.
 */
public class WeekDayBean {
    private String day;
    private String week;
    private boolean checked;

    public WeekDayBean(String day, String week, boolean checked) {
        this.day = day;
        this.week = week;
        this.checked = checked;
    }

    public String getDay() {
        return day;
    }

    public String getWeek() {
        return week;
    }

    public boolean isChecked() {
        return checked;
    }

    public void setChecked(boolean checked) {
        this.checked = checked;
    }
}
