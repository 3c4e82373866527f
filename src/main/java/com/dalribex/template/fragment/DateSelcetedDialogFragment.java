/*
 * Shows a wheel picker in a dialog and writes the chosen date, or date and time, into dateText.
 * The dialog reads "type" and "time" from its arguments, so getArguments must not be null. Types 5
 * and 6 use the yyyy-MM-dd format and hide pickerLayout. Every other type, 0 included when "type"
 * is missing, uses yyyy-MM-dd HH:mm and shows it. initPicker seeds the year to minute fields from
 * the given time or from today. Each onDateChanged callback merges the changed fields and rewrites
 * the text.
 */
package com.dalribex.template.fragment;

import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.dalribex.template.AppResources;
import com.dalribex.template.widget.WheelPicker;
import com.zalleria.library.dialog.BaseFragmentDialog;
import com.zalleria.library.view.wheel.JudgeDate;
import com.zalleria.library.view.wheel.ScreenInfo;

import java.text.DateFormat;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;

public class DateSelcetedDialogFragment extends BaseFragmentDialog implements WheelPicker.OnDateSelectedListener {
    TextView dateText;
    LinearLayout pickerLayout;

    private WheelPicker wheelPicker;

    private int dialogType;
    private String initialTime;
    /**
     * Set only when no initial time was given, to today's date in yyyy-MM-dd.
     */
    private String currentDate;
    private int year;
    private int month;
    private int day;
    private int hour;
    private int minute;

    // 设置日期格式
    DateFormat dateFormat = new SimpleDateFormat("yyyy-MM-dd");
    DateFormat dateTimeFormat = new SimpleDateFormat("yyyy-MM-dd HH:mm");

    private void setPickerLayoutVisibility(int visibility) {
        pickerLayout.setVisibility(visibility);
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(AppResources.LayoutRes.fragment_dialog_selected_date, null);
        dateText = (TextView) view.findViewById(AppResources.IdRes2.tv_date);
        pickerLayout = (LinearLayout) view.findViewById(AppResources.IdRes2.ll_time);

        Bundle arguments = getArguments();
        dialogType = arguments.getInt("type");
        initialTime = arguments.getString("time");

        // init WheelPicker according to type
        switch (dialogType) {
            case 5:
                wheelPicker = new WheelPicker(view, true);
                break;
            case 6:
                wheelPicker = new WheelPicker(view, true);
                break;
            default:
                wheelPicker = new WheelPicker(view, true);
                break;
        }

        initPicker();
        return view;
    }

    private void initPicker() {
        // get height of screen
        ScreenInfo si = new ScreenInfo(getActivity());
        // The picker is handed the screen height before any date is set on it.
        wheelPicker.screenHeight = si.getHeight();

        Calendar c;
        if (isNotEmpty(initialTime)) {
            // not empty
            c = parseCalendar(initialTime);
        } else {
            // empty
            Date date = new Date(System.currentTimeMillis());
            currentDate = dateFormat.format(date); // 当前日期

            c = parseCalendar(currentDate);
        }

        // get info
        year = c.get(Calendar.YEAR);
        // Calendar.MONTH is zero-based, so month starts at 0 for the first month; later values
        // come from whatever the picker reports.
        month = c.get(Calendar.MONTH);
        day = c.get(Calendar.DAY_OF_MONTH);
        hour = c.get(Calendar.HOUR_OF_DAY);
        minute = c.get(Calendar.MINUTE);
        c.get(Calendar.SECOND); // 获取秒

        // The listener is registered before setDate or setDateTime, so any callbacks fired by
        // those calls already reach onDateChanged.
        wheelPicker.setOnDateSelectedListener(this);

        // init dialogType
        switch (dialogType) {
            case 5:
                setPickerLayoutVisibility(View.GONE);
                wheelPicker.setDate(year, month, day);
                break;
            case 6:
                setPickerLayoutVisibility(View.GONE);
                wheelPicker.setDate(year, month, day);
                break;
            case 10:
                setPickerLayoutVisibility(View.VISIBLE);
                wheelPicker.setDateTime(year, month, day, hour, minute);
                break;
            default:
                setPickerLayoutVisibility(View.VISIBLE);
                wheelPicker.setDateTime(year, month, day, hour, minute);
                break;
        }
    }

    @NonNull
    private Calendar parseCalendar(String initialTime) {
        // Starts at the current time, and that value is returned unchanged if the string fails the
        // JudgeDate check or parsing throws.
        Calendar c = Calendar.getInstance();
        if (JudgeDate.isDate(initialTime,
                dialogType == 5 || dialogType == 6 ? "yyyy-MM-dd" : "yyyy-MM-dd HH:mm")) {
            try {
                if (dialogType == 5 || dialogType == 6)
                    c.setTime(dateFormat.parse(initialTime));
                else c.setTime(dateTimeFormat.parse(initialTime));
            } catch (ParseException e) {
                e.printStackTrace();
            }
        }
        return c;
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
    }

    @Override
    public void onDateChanged(int year, int month, int day, int hour, int minute) {

        // -1 means that field did not change, so the last stored value is kept. Fields never
        // reported keep their initial values.
        if (year != -1) {
            this.year = year;
        }

        if (month != -1) {
            this.month = month;
        }

        if (day != -1) {
            this.day = day;
        }

        if (hour != -1) {
            this.hour = hour;
        }

        if (minute != -1) {
            this.minute = minute;
        }

        // padZero pads single-digit fields, e.g. 7 becomes "07" and 12 stays "12"; for types 5 and
        // 6 the text ends after the day and its trailing space.
        StringBuilder buffer = new StringBuilder();
        buffer.append(this.year).append("-")
                .append(padZero(this.month)).append("-")
                .append(padZero(this.day)).append(" ");

        if (dialogType != 5 && dialogType != 6) {
            buffer.append(padZero(this.hour)).append(":")
                    .append(padZero(this.minute));
        }

        dateText.setText(buffer.toString());
    }

    public String padZero(int num) {
        return num < 10 ? "0" + String.valueOf(num) : String.valueOf(num);
    }
}
