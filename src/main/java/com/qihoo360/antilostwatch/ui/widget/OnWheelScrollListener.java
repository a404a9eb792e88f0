package com.qihoo360.antilostwatch.ui.widget;

/**
 * Told when the user starts turning a WheelView and when the wheel has come to rest on an item.
 */
public interface OnWheelScrollListener {

    void onScrollingStarted(WheelView wheel);

    /**
     * Called once the wheel has settled with no offset; getCurrentItem then gives the chosen item.
     */
    void onScrollingFinished(WheelView wheel);
}
