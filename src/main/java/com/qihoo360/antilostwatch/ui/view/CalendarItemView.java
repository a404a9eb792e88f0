package com.qihoo360.antilostwatch.ui.view;

import android.content.Context;
import android.graphics.Color;
import android.view.Gravity;
import android.widget.TextView;

/**
 * One day cell of a calendar week row: the day number, highlighted when selected and greyed for
 * days that cannot be picked yet (status 1).
 */
class CalendarItemView extends TextView {

    private final CalendarItem calendarItem;

    CalendarItemView(Context context, CalendarItem item) {
        super(context);
        this.calendarItem = item;
        setGravity(Gravity.CENTER);
        setText(item.dateLabel);
        if (item.selected) {
            // Selection wins over status, so a selected future day is drawn blue with white text
            // instead of grey.
            setBackgroundColor(0xFF2196F3);
            setTextColor(Color.WHITE);
        } else {
            setTextColor(item.status == 1 ? 0xFFCCCCCC : 0xFF333333);
        }
    }

    public CalendarItem getCalendarItem() {
        return calendarItem;
    }
}
