package com.qihoo360.antilostwatch.ui.view;

import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.TranslateAnimation;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;

/**
 * Fills the calendar's lists with the weeks of the month its page shows (page 0 is the current
 * month, page n the month n before) and slides the filled list in.
 */
class CalendarDataManager {

    private static final int SLIDE_DURATION = 250;

    private final CalendarView calendarView;

    CalendarDataManager(CalendarView calendarView) {
        this.calendarView = calendarView;
    }

    /**
     * Local midnight of the day holding timeMillis, in the default time zone. All day comparisons
     * go through this.
     */
    static long startOfDay(long timeMillis) {
        Calendar c = Calendar.getInstance();
        c.setTimeInMillis(timeMillis);
        c.set(Calendar.HOUR_OF_DAY, 0);
        c.set(Calendar.MINUTE, 0);
        c.set(Calendar.SECOND, 0);
        c.set(Calendar.MILLISECOND, 0);
        return c.getTimeInMillis();
    }

    /**
     * The first day of the month shown on page.
     */
    static Calendar monthOf(int page) {
        Calendar month = Calendar.getInstance();
        month.setTimeInMillis(startOfDay(month.getTimeInMillis()));
        // Setting day 1 first makes add move only the month. Page 3 taken on any day of May gives
        // 1 February.
        month.set(Calendar.DAY_OF_MONTH, 1);
        month.add(Calendar.MONTH, -page);
        return month;
    }

    /**
     * Weeks Sunday to Saturday; days of other months are null, days after today have status 1.
     */
    List buildWeeks(int page, long selectedMillis) {
        Calendar day = monthOf(page);
        int month = day.get(Calendar.MONTH);
        long today = startOfDay(System.currentTimeMillis());
        long selected = startOfDay(selectedMillis);
        List weeks = new ArrayList();
        CalendarItem[] week = new CalendarItem[7];
        while (day.get(Calendar.MONTH) == month) {
            // Column 0 is Sunday and 6 is Saturday, whatever the locale's first day of week.
            int column = day.get(Calendar.DAY_OF_WEEK) - Calendar.SUNDAY;
            CalendarItem item = new CalendarItem();
            item.timeMillis = day.getTimeInMillis();
            item.dateLabel = String.valueOf(day.get(Calendar.DAY_OF_MONTH));
            // Both values are local midnights, so equality means the same day.
            item.selected = item.timeMillis == selected;
            item.status = item.timeMillis > today ? 1 : 0;
            week[column] = item;
            // A week is stored once Saturday is filled. The array is kept by reference, so a new
            // one starts the next week.
            if (column == 6) {
                weeks.add(week);
                week = new CalendarItem[7];
            }
            day.add(Calendar.DAY_OF_MONTH, 1);
        }
        // After the loop, day is the 1st of the next month. Unless that is a Sunday, the last
        // partial week still needs adding.
        if (day.get(Calendar.DAY_OF_WEEK) != Calendar.SUNDAY) {
            weeks.add(week);
        }
        return weeks;
    }

    /**
     * Loads the current page into list and slides it in from the left (direction 1, an older
     * month) or the right (0); the other list of the container is hidden.
     */
    void slide(int direction, ViewGroup container, CalendarListView list) {
        list.setItems(buildWeeks(calendarView.page, calendarView.selectedMillis));
        calendarView.updateMonthTitle();
        for (int i = 0; i < container.getChildCount(); i++) {
            View child = container.getChildAt(i);
            if (child != list) {
                child.clearAnimation();
                child.setVisibility(View.GONE);
            }
        }
        list.setVisibility(View.VISIBLE);
        // -1 starts one parent width to the left and 1 one width to the right. Both end at 0.
        float from = direction == 1 ? -1f : 1f;
        Animation in = new TranslateAnimation(Animation.RELATIVE_TO_PARENT, from, Animation.RELATIVE_TO_PARENT, 0f,
                Animation.RELATIVE_TO_PARENT, 0f, Animation.RELATIVE_TO_PARENT, 0f);
        in.setDuration(SLIDE_DURATION);
        list.startAnimation(in);
    }
}
