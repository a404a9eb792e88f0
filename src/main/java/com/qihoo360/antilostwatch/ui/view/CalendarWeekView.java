package com.qihoo360.antilostwatch.ui.view;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

/**
 * A row of seven day cells; days outside the month are empty slots.
 */
class CalendarWeekView extends LinearLayout {

    CalendarWeekView(Context context) {
        super(context);
        setOrientation(HORIZONTAL);
    }

    /**
     * Always adds seven equal-width cells. A null or short items array is padded with empty views
     * that take no clicks.
     */
    void setItems(CalendarItem[] items, View.OnClickListener clickHandler) {
        // Cleared first, so a second call replaces the cells instead of appending to them.
        removeAllViews();
        for (int i = 0; i < 7; i++) {
            CalendarItem item = (items != null && i < items.length) ? items[i] : null;
            View cell;
            if (item != null) {
                cell = new CalendarItemView(getContext(), item);
                cell.setOnClickListener(clickHandler);
            } else {
                cell = new View(getContext());
            }
            LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(0, ViewGroup.LayoutParams.MATCH_PARENT);
            lp.weight = 1;
            addView(cell, lp);
        }
    }
}
