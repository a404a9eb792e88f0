package com.qihoo360.antilostwatch.ui.widget;

import android.widget.LinearLayout;

import java.util.Locale;

/**
 * Shared helpers of the wheel pickers.
 */
final class PickerWheels {

    private PickerWheels() {
    }

    /**
     * Labels for from..to, each formatted with format (e.g. "%02d").
     */
    static String[] numbers(int from, int to, String format) {
        // A to less than from - 1 gives a negative size and throws. numbers(1, 12, "%02d") gives
        // "01" to "12".
        String[] items = new String[to - from + 1];
        for (int i = from; i <= to; i++) {
            // Locale.US keeps ASCII digits whatever the device language.
            items[i - from] = String.format(Locale.US, format, i);
        }
        return items;
    }

    /**
     * Adds a wheel of equal weight to the row.
     */
    static WheelView addWheel(LinearLayout row, String[] items, boolean cyclic) {
        WheelView wheel = new WheelView(row.getContext());
        wheel.setCyclic(cyclic);
        wheel.setAdapter(new ArrayWheelAdapter(items));
        // Width 0 with weight 1 splits the row evenly among the wheels.
        LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(0, LinearLayout.LayoutParams.WRAP_CONTENT);
        lp.weight = 1;
        row.addView(wheel, lp);
        return wheel;
    }
}
