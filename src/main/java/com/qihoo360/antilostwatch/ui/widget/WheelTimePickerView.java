package com.qihoo360.antilostwatch.ui.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;
import android.widget.LinearLayout;

/**
 * Hour and minute wheels; the time is read and set as minutes since midnight (e.g. 510 = 08:30).
 */
public class WheelTimePickerView extends LinearLayout {

    private WheelView hourWheel;
    private WheelView minuteWheel;

    public WheelTimePickerView(Context context) {
        super(context);
        init();
    }

    public WheelTimePickerView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    private void init() {
        setOrientation(HORIZONTAL);
        setGravity(Gravity.CENTER);
        hourWheel = PickerWheels.addWheel(this, PickerWheels.numbers(0, 23, "%02d"), true);
        minuteWheel = PickerWheels.addWheel(this, PickerWheels.numbers(0, 59, "%02d"), true);
    }

    /**
     * Values of a day or more wrap: 1470 shows 00:30.
     */
    public void setTimeByMinute(int minute) {
        hourWheel.setCurrentItem((minute / 60) % 24);
        minuteWheel.setCurrentItem(minute % 60);
    }

    /**
     * Always in 0..1439; for example, 08:30 gives 510.
     */
    public int getTimeByMinute() {
        return hourWheel.getCurrentItem() * 60 + minuteWheel.getCurrentItem();
    }
}
