/*
 * Stand-in for WheelPicker 1.5's DatePicker: a bottom dialog with year, month and day wheels kept
 * inside the set range (month and day lists follow the chosen year and month); submit reports the
 * date as "yyyy", "MM", "dd".
 */
package cn.qqtheme.framework.picker;

import android.app.Activity;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;
import java.util.Locale;

import cn.qqtheme.framework.popup.ConfirmPopup;
import cn.qqtheme.framework.widget.WheelView;

public class DatePicker extends ConfirmPopup {

    public interface OnYearMonthDayPickListener {
        void onDatePicked(String year, String month, String day);
    }

    private final WheelView yearView;
    private final WheelView monthView;
    private final WheelView dayView;
    private int startYear = 1900, startMonth = 1, startDay = 1;
    private int endYear = 2100, endMonth = 12, endDay = 31;
    private int year, month, day;
    private boolean useWeight;
    private boolean resetWhileWheel = true;
    private OnYearMonthDayPickListener listener;

    public DatePicker(Activity activity) {
        super(activity);
        yearView = new WheelView(activity);
        monthView = new WheelView(activity);
        dayView = new WheelView(activity);
        yearView.setOnItemSelectListener(new WheelView.OnItemSelectListener() {
            @Override
            public void onSelected(int index) {
                year = Integer.parseInt(yearView.getSelectedItem());
                if (resetWhileWheel) {
                    month = 0;
                    day = 0;
                }
                fillWheels();
            }
        });
        monthView.setOnItemSelectListener(new WheelView.OnItemSelectListener() {
            @Override
            public void onSelected(int index) {
                month = Integer.parseInt(monthView.getSelectedItem());
                if (resetWhileWheel) {
                    day = 0;
                }
                fillWheels();
            }
        });
        dayView.setOnItemSelectListener(new WheelView.OnItemSelectListener() {
            @Override
            public void onSelected(int index) {
                day = Integer.parseInt(dayView.getSelectedItem());
            }
        });
    }

    /** Wheels share the width equally when true, else each takes its own width. */
    public void setUseWeight(boolean useWeight) {
        this.useWeight = useWeight;
    }

    /** When true, turning the year (or month) puts the later wheels back on their first item. */
    public void setResetWhileWheel(boolean resetWhileWheel) {
        this.resetWhileWheel = resetWhileWheel;
    }

    public void setRangeStart(int year, int month, int day) {
        startYear = year;
        startMonth = month;
        startDay = day;
    }

    public void setRangeEnd(int year, int month, int day) {
        endYear = year;
        endMonth = month;
        endDay = day;
    }

    public void setSelectedItem(int year, int month, int day) {
        this.year = year;
        this.month = month;
        this.day = day;
    }

    public void setOnDatePickListener(OnYearMonthDayPickListener listener) {
        this.listener = listener;
    }

    private void fillWheels() {
        year = fill(yearView, startYear, endYear, year);
        month = fill(monthView, year == startYear ? startMonth : 1, year == endYear ? endMonth : 12, month);
        Calendar calendar = Calendar.getInstance();
        calendar.clear();
        calendar.set(year, month - 1, 1);
        int lastDay = year == endYear && month == endMonth ? endDay : calendar.getActualMaximum(Calendar.DAY_OF_MONTH);
        day = fill(dayView, year == startYear && month == startMonth ? startDay : 1, lastDay, day);
    }

    /** Shows from..to on the wheel, selects value clamped into that range and returns it. */
    private static int fill(WheelView wheel, int from, int to, int value) {
        List<String> items = new ArrayList<>();
        for (int i = from; i <= to; i++) {
            items.add(twoDigits(i));
        }
        int selected = Math.max(from, Math.min(to, value));
        wheel.setItems(items, selected - from);
        return selected;
    }

    private static String twoDigits(int value) {
        return String.format(Locale.US, "%02d", value);
    }

    @Override
    protected View makeCenterView() {
        fillWheels();
        LinearLayout layout = new LinearLayout(context);
        layout.setGravity(Gravity.CENTER);
        for (WheelView wheel : new WheelView[]{yearView, monthView, dayView}) {
            layout.addView(wheel, useWeight
                    ? new LinearLayout.LayoutParams(0, ViewGroup.LayoutParams.WRAP_CONTENT, 1)
                    : new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT));
        }
        return layout;
    }

    @Override
    protected void onSubmit() {
        if (listener != null) {
            listener.onDatePicked(String.valueOf(year), twoDigits(month), twoDigits(day));
        }
    }
}
