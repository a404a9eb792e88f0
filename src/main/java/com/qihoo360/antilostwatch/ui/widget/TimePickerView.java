package com.qihoo360.antilostwatch.ui.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

/**
 * Two hour wheels side by side, start and end, for an hour range such as 22 to 7.
 */
public class TimePickerView extends LinearLayout implements TimeRangePicker {

    private WheelView startWheel;
    private WheelView endWheel;

    public TimePickerView(Context context) {
        super(context);
        init(context);
    }

    public TimePickerView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }

    private void init(Context context) {
        setOrientation(HORIZONTAL);
        setGravity(Gravity.CENTER);
        // Both wheels are cyclic, so 23 wraps to 00. The item index equals the hour.
        startWheel = PickerWheels.addWheel(this, PickerWheels.numbers(0, 23, "%02d:00"), true);
        // A dash between the wheels, sized to its text so the two wheels share the rest of the
        // row.
        TextView to = new TextView(context);
        to.setText("-");
        to.setGravity(Gravity.CENTER);
        addView(to, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT));
        endWheel = PickerWheels.addWheel(this, PickerWheels.numbers(0, 23, "%02d:00"), true);
    }

    /**
     * Hours outside 0..23 wrap; for example, 25 becomes 01.
     */
    public void setStartHour(int hour) {
        startWheel.setCurrentItem(hour);
    }

    public void setEndHour(int hour) {
        endWheel.setCurrentItem(hour);
    }

    @Override
    public int getStartHour() {
        return startWheel.getCurrentItem();
    }

    @Override
    public int getEndHour() {
        return endWheel.getCurrentItem();
    }

    public View getContentView() {
        return this;
    }
}
