/*
 * Stand-in for the ingxin views kit's DatePicker (me.ingxin.android.views, the maker's kit, not
 * served): the platform date picker dialog limited to the builder's start and end dates.
 */
package me.ingxin.android.views.pickerview;

import android.app.DatePickerDialog;
import android.content.Context;

import java.util.Calendar;

public class DatePicker {

    public interface OnDateSelectedListener {
        /** month is 1-based */
        void onDateSelected(int year, int month, int day);
    }

    private final DatePickerDialog dialog;

    private DatePicker(Builder builder) {
        dialog = new DatePickerDialog(builder.context,
                (view, year, month, day) -> {
                    if (builder.listener != null) {
                        builder.listener.onDateSelected(year, month + 1, day);
                    }
                }, builder.current[0], builder.current[1] - 1, builder.current[2]);
        dialog.getDatePicker().setMinDate(millis(builder.start));
        dialog.getDatePicker().setMaxDate(millis(builder.end));
        if (builder.title != null) {
            dialog.setTitle(builder.title);
        }
    }

    private static long millis(int[] date) {
        Calendar calendar = Calendar.getInstance();
        calendar.clear();
        calendar.set(date[0], date[1] - 1, date[2]);
        return calendar.getTimeInMillis();
    }

    public void show() {
        dialog.show();
    }

    public DatePickerDialog getDialog() {
        return dialog;
    }

    public static class Builder {
        private final Context context;
        private int[] current = {2000, 1, 1};
        private int[] start = {1900, 1, 1};
        private int[] end = {2100, 12, 31};
        private String title;
        private OnDateSelectedListener listener;

        public Builder(Context context) {
            this.context = context;
        }

        public Builder setCurrentTime(int year, int month, int day) {
            current = new int[]{year, month, day};
            return this;
        }

        public Builder setStartTime(int year, int month, int day) {
            start = new int[]{year, month, day};
            return this;
        }

        public Builder setEndTime(int year, int month, int day) {
            end = new int[]{year, month, day};
            return this;
        }

        public Builder setTitle(String title) {
            this.title = title;
            return this;
        }

        public Builder setOnDateSelectedListener(OnDateSelectedListener listener) {
            this.listener = listener;
            return this;
        }

        public DatePicker create() {
            return new DatePicker(this);
        }
    }
}
