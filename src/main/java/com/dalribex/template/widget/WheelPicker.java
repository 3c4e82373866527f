package com.dalribex.template.widget;

import android.view.View;

import com.dalribex.template.R;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;

/**
 * Drives the year, month and day wheels (and, when asked for time too, the hour and minute
 * wheels) of a date picker layout: fills them, keeps the day wheel to the days of the picked
 * month, and reports the picked date to its listener, months counted from 1.
 */
public class WheelPicker {

    public interface OnDateSelectedListener {
        /** hour and minute are -1 when only a date is picked. */
        void onDateChanged(int year, int month, int day, int hour, int minute);
    }

    /**
     * The year wheel always holds 1990 to 2100.
     */
    private static final int START_YEAR = 1990;
    private static final int END_YEAR = 2100;

    /** Screen height in pixels; the wheels' text size follows it when set. */
    public int screenHeight;
    private final boolean hasSelectTime;
    private final NumPickView yearView;
    private final NumPickView monthView;
    private final NumPickView dayView;
    private final NumPickView hourView;
    private final NumPickView minuteView;
    private OnDateSelectedListener listener;
    private boolean timeShown;
    private int year;
    private int month;
    private int day;
    private int hour;
    private int minute;

    public WheelPicker(View view, boolean hasSelectTime) {
        this.hasSelectTime = hasSelectTime;
        yearView = (NumPickView) view.findViewById(R.id.year);
        monthView = (NumPickView) view.findViewById(R.id.month);
        dayView = (NumPickView) view.findViewById(R.id.day);
        hourView = (NumPickView) view.findViewById(R.id.hour);
        minuteView = (NumPickView) view.findViewById(R.id.min);
        yearView.setOnSelectListener(new NumPickView.OnSelectListener() {
            @Override
            public void onSelect(String data, String text) {
                // The wheel texts are the decimal numbers written by fill, so parseInt reads them
                // back.
                year = Integer.parseInt(text);
                // A new year or month can shorten the month, so the day wheel is refilled and the
                // day clamped before the date is reported.
                fillDays();
                report();
            }
        });
        monthView.setOnSelectListener(new NumPickView.OnSelectListener() {
            @Override
            public void onSelect(String data, String text) {
                month = Integer.parseInt(text);
                fillDays();
                report();
            }
        });
        dayView.setOnSelectListener(new NumPickView.OnSelectListener() {
            @Override
            public void onSelect(String data, String text) {
                day = Integer.parseInt(text);
                report();
            }
        });
        hourView.setOnSelectListener(new NumPickView.OnSelectListener() {
            @Override
            public void onSelect(String data, String text) {
                hour = Integer.parseInt(text);
                report();
            }
        });
        minuteView.setOnSelectListener(new NumPickView.OnSelectListener() {
            @Override
            public void onSelect(String data, String text) {
                minute = Integer.parseInt(text);
                report();
            }
        });
    }

    public void setOnDateSelectedListener(OnDateSelectedListener listener) {
        this.listener = listener;
    }

    /** Shows the date; month counts from 0 as in Calendar. */
    public void setDate(int year, int month, int day) {
        // The date is reported right away, so the listener hears the shown date before any user
        // move.
        timeShown = false;
        showDate(year, month, day);
        report();
    }

    /** Shows the date and, if this picker picks time, the time; month counts from 0. */
    public void setDateTime(int year, int month, int day, int hour, int minute) {
        // Time is shown only if this picker was built with hasSelectTime. Otherwise hour and
        // minute are ignored and reported as -1.
        timeShown = hasSelectTime;
        showDate(year, month, day);
        if (timeShown) {
            this.hour = hour;
            this.minute = minute;
            fill(hourView, 0, 23, hour);
            fill(minuteView, 0, 59, minute);
        }
        report();
    }

    private void showDate(int year, int month, int day) {
        this.year = year;
        // From here on the month is stored as 1 to 12, so May arrives as 4 and is kept as 5.
        this.month = month + 1;
        this.day = day;
        fill(yearView, START_YEAR, END_YEAR, year);
        fill(monthView, 1, 12, month + 1);
        fillDays();
    }

    /** The day wheel holds the days of the picked month; a day past its end becomes the last. */
    private void fillDays() {
        Calendar calendar = Calendar.getInstance();
        // clear() drops the current time fields, so only the year, the month and day 1 decide the
        // month length.
        calendar.clear();
        calendar.set(year, month - 1, 1);
        int last = calendar.getActualMaximum(Calendar.DAY_OF_MONTH);
        // Example: 31 January, then February 2021 is picked: last is 28, so day becomes 28. The
        // day is not raised back when a longer month is picked later.
        day = Math.min(day, last);
        fill(dayView, 1, last, day);
    }

    private void fill(NumPickView wheel, int from, int to, int selected) {
        List<String> values = new ArrayList<>();
        for (int i = from; i <= to; i++) {
            values.add(String.valueOf(i));
        }
        if (screenHeight > 0) {
            // The division comes first and is integer division: a screenHeight of 1920 gives 1920
            // / 100 = 19, times 3 = 57.
            wheel.setTextSize(screenHeight / 100 * 3);
        }
        wheel.setData(values);
        wheel.setSelected(String.valueOf(selected));
    }

    private void report() {
        if (listener != null) {
            listener.onDateChanged(year, month, day, timeShown ? hour : -1, timeShown ? minute : -1);
        }
    }
}
