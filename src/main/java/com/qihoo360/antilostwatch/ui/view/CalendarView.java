package com.qihoo360.antilostwatch.ui.view;

import android.content.Context;
import android.text.format.DateFormat;
import android.view.GestureDetector;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;

import java.text.DateFormatSymbols;
import java.util.Calendar;

/**
 * Month calendar: a month title, the weekday names and the weeks of the month. Flinging right
 * shows the month before (back to July 2013), flinging left the month after (up to the current
 * one). Two lists take turns, odd pages in one and even pages in the other. A picked day that is
 * not in the future goes to the select listener as a Calendar.
 */
class CalendarView extends LinearLayout {

    /**
     * Counts months back from the current month: 0 is the current month, 1 the month before.
     */
    int page = 0;
    /**
     * Starts as now, so today is marked until setSelected gives another day.
     */
    long selectedMillis = System.currentTimeMillis();
    OnCalendarSelectListener listener;
    final CalendarDataManager dataManager;
    final FrameLayout container;
    final CalendarListView oddList;
    final CalendarListView evenList;
    private final TextView monthTitle;
    private final GestureDetector gestureDetector;

    CalendarView(Context context) {
        super(context);
        setOrientation(VERTICAL);
        setBackgroundColor(0xFFFFFFFF);
        float density = context.getResources().getDisplayMetrics().density;

        monthTitle = new TextView(context);
        monthTitle.setGravity(Gravity.CENTER);
        int padding = (int) (8 * density);
        monthTitle.setPadding(padding, padding, padding, padding);
        addView(monthTitle, new LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));

        LinearLayout weekdays = new LinearLayout(context);
        // getShortWeekdays is indexed by the Calendar weekday constants 1 to 7 and entry 0 is
        // empty, so the loop runs SUNDAY to SATURDAY.
        String[] names = new DateFormatSymbols().getShortWeekdays();
        for (int d = Calendar.SUNDAY; d <= Calendar.SATURDAY; d++) {
            TextView name = new TextView(context);
            name.setGravity(Gravity.CENTER);
            name.setText(names[d]);
            LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(0, ViewGroup.LayoutParams.WRAP_CONTENT);
            lp.weight = 1;
            weekdays.addView(name, lp);
        }
        addView(weekdays, new LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));

        container = new FrameLayout(context);
        OnCalendarItemClickListener itemListener = new CalendarViewItemClickListener(this);
        oddList = new CalendarListView(context);
        oddList.setOnCalendarItemClickListener(itemListener);
        evenList = new CalendarListView(context);
        evenList.setOnCalendarItemClickListener(itemListener);
        // Six week rows of 50dp.
        int height = (int) (6 * 50 * density);
        container.addView(oddList, new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, height));
        container.addView(evenList, new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, height));
        // Page 0 is even, so evenList is the one shown first.
        oddList.setVisibility(View.GONE);
        addView(container, new LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, height));

        // Created after both lists and before refreshList, which fills one of them from it.
        dataManager = new CalendarDataManager(this);
        gestureDetector = new GestureDetector(context, new CalendarGestureListener(this));
        refreshList();
    }

    void setOnCalendarSelectListener(OnCalendarSelectListener listener) {
        this.listener = listener;
    }

    private CalendarListView currentList() {
        return page % 2 != 0 ? oddList : evenList;
    }

    /**
     * One month back; false at the oldest month.
     */
    boolean nextPage() {
        // The older month is checked before page changes, so page never goes past the oldest
        // month.
        Calendar older = CalendarDataManager.monthOf(page + 1);
        Calendar oldest = Calendar.getInstance();
        // clear() drops the current time fields. Months are 0-based, so 6 is July.
        oldest.clear();
        oldest.set(2013, 6, 1);
        if (older.before(oldest)) {
            return false;
        }
        page++;
        return true;
    }

    /**
     * One month forward; false at the current month.
     */
    boolean previousPage() {
        if (page <= 0) {
            return false;
        }
        page--;
        return true;
    }

    /**
     * Rebuilds the shown month, e.g. after the date changed.
     */
    void refreshList() {
        CalendarListView list = currentList();
        list.setItems(dataManager.buildWeeks(page, selectedMillis));
        // The visibility swap comes after the items are set, so the new month appears already
        // filled.
        oddList.setVisibility(list == oddList ? View.VISIBLE : View.GONE);
        evenList.setVisibility(list == evenList ? View.VISIBLE : View.GONE);
        updateMonthTitle();
    }

    /**
     * Shows the month of day with day selected.
     */
    void setSelected(Calendar day) {
        if (day == null) {
            return;
        }
        selectedMillis = day.getTimeInMillis();
        Calendar now = Calendar.getInstance();
        // Month distance from now, e.g. now March (2) and day November of last year (10): 12 + 2 -
        // 10 = 4. A future day gives a negative count, which is kept at 0.
        int months = (now.get(Calendar.YEAR) - day.get(Calendar.YEAR)) * 12
                + now.get(Calendar.MONTH) - day.get(Calendar.MONTH);
        page = Math.max(0, months);
        refreshList();
        // Runs after refreshList has replaced the list's items, so the new items get the mark.
        currentList().setSelectedDate(selectedMillis, true);
    }

    void updateMonthTitle() {
        monthTitle.setText(DateFormat.format("yyyy-MM", CalendarDataManager.monthOf(page)));
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        // The detector sees every event, including those the children consume. Its result is
        // ignored, so it never takes events from the children.
        gestureDetector.onTouchEvent(ev);
        return super.dispatchTouchEvent(ev);
    }
}
