package com.qihoo360.antilostwatch.ui.view;

import android.content.Context;
import android.view.View;
import android.widget.ListView;

import java.util.ArrayList;
import java.util.List;

/**
 * The weeks of one month, one CalendarWeekView per row. A tapped day goes to the item click
 * listener, which decides whether it becomes the selection.
 */
class CalendarListView extends ListView {

    final Context context;
    final float density;
    List items = new ArrayList();
    final View.OnClickListener itemClickHandler = new ListItemClickListener(this);
    OnCalendarItemClickListener itemClickListener;
    CalendarItem pendingItem;
    CalendarItem otherItem;
    private final CalendarListAdapter adapter;

    CalendarListView(Context context) {
        super(context);
        this.context = context;
        this.density = context.getResources().getDisplayMetrics().density;
        setDivider(null);
        setVerticalScrollBarEnabled(false);
        adapter = new CalendarListAdapter(this);
        setAdapter(adapter);
    }

    /**
     * Rows are CalendarItem arrays of seven days.
     */
    void setItems(List weeks) {
        // Null becomes an empty list. A non-null list is kept by reference, not copied.
        items = weeks == null ? new ArrayList() : weeks;
        adapter.notifyDataSetChanged();
    }

    void setOnCalendarItemClickListener(OnCalendarItemClickListener listener) {
        itemClickListener = listener;
    }

    /**
     * Selects the day holding timeMillis and clears every other day; with moveTo the list also
     * shows that day's week.
     */
    void setSelectedDate(long timeMillis, boolean moveTo) {
        // Days are compared at local midnight, so any time within a day selects that day.
        long day = CalendarDataManager.startOfDay(timeMillis);
        for (int row = 0; row < items.size(); row++) {
            CalendarItem[] week = (CalendarItem[]) items.get(row);
            for (CalendarItem item : week) {
                // Null cells are days of other months and are skipped.
                if (item != null) {
                    item.selected = item.timeMillis == day;
                    if (item.selected && moveTo) {
                        // setSelection takes the row index, and each row is one week.
                        setSelection(row);
                    }
                }
            }
        }
        // The flags change in place, so the adapter must be told to redraw.
        adapter.notifyDataSetChanged();
    }
}
