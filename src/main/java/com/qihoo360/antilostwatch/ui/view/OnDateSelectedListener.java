package com.qihoo360.antilostwatch.ui.view;

/**
 * Told the day picked in a CalendarTitleView; data is a Calendar.
 */
public interface OnDateSelectedListener {

    /**
     * Cast data to Calendar. It is the same object the title keeps as its current day.
     */
    void onDateSelected(Object data);
}
