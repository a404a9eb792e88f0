package com.qihoo360.antilostwatch.ui.widget;

/**
 * A picker of a start hour and an end hour, each 0 to 23.
 */
public interface TimeRangePicker {

    /**
     * Hour of day, 0 to 23.
     */
    int getStartHour();

    int getEndHour();
}
