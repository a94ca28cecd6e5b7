/*
 * Builds a PopupWindow with five NumberPickers for year, month, day, hour and minute, all starting
 * at the current time, above a confirm button. Changing the year or month caps the day picker at
 * that month's length. Confirm passes the values as strings to the listener, if one is set, and
 * closes the popup. The year is unpadded and the other four are zero-padded to two digits.
 */
package com.talviren.ttzclib.module.recharge.mycustomview;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.NumberPicker;
import android.widget.PopupWindow;

import java.util.Calendar;
import java.util.Locale;

/**
 * 底部弹出的年/月/日/时/分选择，初始为当前时间，确定后回调两位数的各部分
 */
public class DateTimePickerDialog extends PopupWindow {
    private final NumberPicker year, month, day, hour, minute;
    private OnDateTimeSelectedListener listener;

    public interface OnDateTimeSelectedListener {
        void onDateTimeSelected(String year, String month, String day, String hour, String minute);
    }

    public DateTimePickerDialog(Context context, boolean outsideTouchable) {
        super(context);
        Calendar now = Calendar.getInstance();
        // The year range runs from last year to this year.
        year = picker(context, now.get(Calendar.YEAR) - 1, now.get(Calendar.YEAR), now.get(Calendar.YEAR));
        // Calendar.MONTH counts from 0, so one is added to show months 1 to 12.
        month = picker(context, 1, 12, now.get(Calendar.MONTH) + 1);
        // The day picker allows 31 until the year or month changes, whatever the current month's
        // length.
        day = picker(context, 1, 31, now.get(Calendar.DAY_OF_MONTH));
        hour = picker(context, 0, 23, now.get(Calendar.HOUR_OF_DAY));
        minute = picker(context, 0, 59, now.get(Calendar.MINUTE));
        NumberPicker.OnValueChangeListener days = new NumberPicker.OnValueChangeListener() {
            @Override
            public void onValueChange(NumberPicker picker, int oldVal, int newVal) {
                Calendar calendar = Calendar.getInstance();
                // The day is set to 1 before the lookup. Otherwise a calendar on the 31st set to
                // February would roll over into March and report March's 31 days.
                calendar.set(year.getValue(), month.getValue() - 1, 1);
                // Lowering the maximum pulls a higher day down to it, so day 31 becomes 30 when
                // April is chosen.
                day.setMaxValue(calendar.getActualMaximum(Calendar.DAY_OF_MONTH));
            }
        };
        year.setOnValueChangedListener(days);
        month.setOnValueChangedListener(days);

        LinearLayout row = new LinearLayout(context);
        for (NumberPicker picker : new NumberPicker[]{year, month, day, hour, minute}) {
            // Zero width with weight 1 gives the five pickers equal shares of the row.
            row.addView(picker, new LinearLayout.LayoutParams(0, ViewGroup.LayoutParams.WRAP_CONTENT, 1));
        }
        Button confirm = new Button(context);
        confirm.setText("确定");
        confirm.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (listener != null) {
                    // Year 2024, month 3, day 5, hour 9 and minute 7 arrive as "2024", "03", "05",
                    // "09" and "07".
                    listener.onDateTimeSelected(String.valueOf(year.getValue()), two(month), two(day), two(hour), two(minute));
                }
                dismiss();
            }
        });
        LinearLayout content = new LinearLayout(context);
        content.setOrientation(LinearLayout.VERTICAL);
        content.setBackgroundColor(Color.WHITE);
        content.addView(row);
        content.addView(confirm);
        setContentView(content);
        setWidth(ViewGroup.LayoutParams.MATCH_PARENT);
        setHeight(ViewGroup.LayoutParams.WRAP_CONTENT);
        setBackgroundDrawable(new ColorDrawable(Color.WHITE));
        setOutsideTouchable(outsideTouchable);
        // The popup takes focus so its pickers and button get input while it is shown.
        setFocusable(true);
    }

    private static NumberPicker picker(Context context, int min, int max, int value) {
        NumberPicker picker = new NumberPicker(context);
        picker.setMinValue(min);
        picker.setMaxValue(max);
        picker.setValue(value);
        return picker;
    }

    private static String two(NumberPicker picker) {
        // Locale.US keeps the digits ASCII whatever the device's default locale.
        return String.format(Locale.US, "%02d", picker.getValue());
    }

    public void setOnDateTimeSelectedListener(OnDateTimeSelectedListener listener) {
        this.listener = listener;
    }
}
