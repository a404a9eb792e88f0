package com.qihoo360.antilostwatch.ui.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.widget.LinearLayout;

import java.util.Calendar;

/**
 * Year, month and day wheels. Months are 0-based as in Calendar; the day wheel always holds the
 * days of the chosen month, so a 31st turns into the 30th or the end of February.
 */
public class DatePickerView extends LinearLayout implements OnWheelScrollListener {

    /**
     * Year wheel index = year - MIN_YEAR.
     */
    private static final int MIN_YEAR = 1970;

    private WheelView yearWheel;
    private WheelView monthWheel;
    private WheelView dayWheel;
    private int maxYear;

    public DatePickerView(Context context) {
        super(context);
        init();
    }

    public DatePickerView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    private void init() {
        setOrientation(HORIZONTAL);
        setGravity(Gravity.CENTER);
        // Guarded so the year wheel keeps at least one item even with a clock set before 1970.
        maxYear = Math.max(Calendar.getInstance().get(Calendar.YEAR), MIN_YEAR);
        yearWheel = PickerWheels.addWheel(this, PickerWheels.numbers(MIN_YEAR, maxYear, "%d"), false);
        monthWheel = PickerWheels.addWheel(this, PickerWheels.numbers(1, 12, "%02d"), true);
        // Starts with 31 days; updateDays trims it to the chosen month.
        dayWheel = PickerWheels.addWheel(this, PickerWheels.numbers(1, 31, "%02d"), true);
        // The day wheel has no listener, because only year and month change how many days there
        // are.
        yearWheel.addSelectionListener(this);
        monthWheel.addSelectionListener(this);
        updateDays();
    }

    /**
     * Years outside the range are clamped by the non-cyclic year wheel.
     */
    public void setYear(int year) {
        yearWheel.setCurrentItem(year - MIN_YEAR);
        updateDays();
    }

    /**
     * month is 0-based (0 = January), as in Calendar.MONTH.
     */
    public void setMonth(int month) {
        monthWheel.setCurrentItem(month);
        updateDays();
    }

    /**
     * day is 1-based. Past the month's end, the cyclic wheel wraps: 31 in a 28-day month gives
     * index 30 % 28 = 2, so day 3.
     */
    public void setDay(int day) {
        dayWheel.setCurrentItem(day - 1);
    }

    public int getYear() {
        return MIN_YEAR + yearWheel.getCurrentItem();
    }

    public int getMonth() {
        return monthWheel.getCurrentItem();
    }

    public int getDay() {
        return dayWheel.getCurrentItem() + 1;
    }

    public View getPickerView() {
        return this;
    }

    /**
     * The old day is read before the adapter is replaced, then clamped. For example, 31 March
     * moved to February 2015 gives 28.
     */
    private void updateDays() {
        Calendar c = Calendar.getInstance();
        // clear() drops the current time fields so only year, month and day 1 count.
        c.clear();
        c.set(getYear(), getMonth(), 1);
        int days = c.getActualMaximum(Calendar.DAY_OF_MONTH);
        int day = Math.min(getDay(), days);
        dayWheel.setAdapter(new ArrayWheelAdapter(PickerWheels.numbers(1, days, "%02d")));
        dayWheel.setCurrentItem(day - 1);
    }

    @Override
    public void onScrollingStarted(WheelView wheel) {
    }

    @Override
    public void onScrollingFinished(WheelView wheel) {
        updateDays();
    }
}
