/*
 * Wheel scroll listener for the province picker. It records the wheel's current item as
 * selectedIndex once scrolling stops.
 */
package com.qihoo360.antilostwatch.ui.activity.insurance;

import com.qihoo360.antilostwatch.ui.widget.WheelView;
import com.qihoo360.antilostwatch.ui.widget.OnWheelScrollListener;

class WheelSelectionListener implements OnWheelScrollListener {
    final ProvincePicker picker;
    WheelSelectionListener(ProvincePicker picker) {
        this.picker = picker;
    }

    @Override
    public void onScrollingStarted(WheelView wheel) {
    }

    @Override
    public void onScrollingFinished(WheelView wheel) {
        // Only the final position is stored, so positions passed during a scroll never reach
        // selectedIndex.
        this.picker.selectedIndex = this.picker.wheelView.getCurrentItem();
    }
}
