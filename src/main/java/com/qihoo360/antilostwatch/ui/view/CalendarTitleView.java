package com.qihoo360.antilostwatch.ui.view;

import android.content.Context;
import android.graphics.drawable.ColorDrawable;
import android.text.format.DateFormat;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.qihoo360.antilostwatch.elder.R;

import java.util.Calendar;

/**
 * Title of a day-based screen: a label, the current day (the "today" text for today) and an arrow.
 * Tapping the label reloads the current day; tapping the day opens a month calendar under it to
 * pick another day up to today. The date listener gets each chosen day as a Calendar.
 */
public class CalendarTitleView extends LinearLayout {

    final Context context;
    PopupWindow popup;
    ImageView stateIcon;
    CalendarView calendarView;
    /**
     * Starts as now. It is replaced only through setCurrDay with a non-null day or through
     * selectDay.
     */
    Calendar currDay = Calendar.getInstance();
    boolean expanded = true;
    OnDateSelectedListener listener;
    private final TextView titleText;
    private final TextView dayText;
    private String todayText;

    public CalendarTitleView(Context context) {
        this(context, null);
    }

    public CalendarTitleView(Context context, AttributeSet attrs) {
        super(context, attrs);
        this.context = context;
        setOrientation(HORIZONTAL);
        setGravity(Gravity.CENTER);

        titleText = new TextView(context);
        titleText.setTextColor(0xFFFFFFFF);
        titleText.setOnClickListener(new TitleClickListener(this));
        addView(titleText);

        LinearLayout dayLayout = new LinearLayout(context);
        dayLayout.setGravity(Gravity.CENTER_VERTICAL);
        dayText = new TextView(context);
        dayText.setTextColor(0xFFFFFFFF);
        // 6dp converted to pixels by screen density, e.g. 12px at density 2.0.
        int padding = (int) (6 * context.getResources().getDisplayMetrics().density);
        dayText.setPadding(padding, 0, padding, 0);
        dayLayout.addView(dayText);
        stateIcon = new ImageView(context);
        stateIcon.setImageResource(R.drawable.titlebar_arrow_down);
        dayLayout.addView(stateIcon);
        dayLayout.setOnClickListener(new TitleBarClickListener(this));
        addView(dayLayout);

        calendarView = new CalendarView(context);
        calendarView.setOnCalendarSelectListener(new CalendarViewClickListener(this));
        // The last argument makes the popup focusable, so it takes key input and back closes it.
        // With the transparent background, taps outside also dismiss it.
        popup = new PopupWindow(calendarView, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT, true);
        popup.setBackgroundDrawable(new ColorDrawable(0));
        popup.setOutsideTouchable(true);
        popup.setOnDismissListener(new PopupDismissListener(this));

        // Shows the date as yyyy-MM-dd until setCalendarTitleText supplies the today text.
        updateTitle();
    }

    public void initTitle(String title, OnDateSelectedListener listener) {
        titleText.setText(title);
        this.listener = listener;
    }

    /**
     * The text shown for today.
     */
    public void setCalendarTitleText(String text) {
        todayText = text;
        updateTitle();
    }

    /**
     * A null day keeps the current day but still redraws the title, e.g. after midnight.
     */
    public void setCurrDay(Calendar day) {
        if (day != null) {
            currDay = day;
        }
        updateTitle();
    }

    /**
     * Returns the stored Calendar itself, so a caller that changes it also changes the title's
     * day.
     */
    public Calendar getCurrDay() {
        return currDay;
    }

    public void refreshCalendar() {
        calendarView.refreshList();
    }

    /**
     * Makes day current and tells the listener.
     */
    void selectDay(Calendar day) {
        // The listener receives this same object, so changes it makes to the Calendar reach
        // currDay.
        currDay = day;
        updateTitle();
        if (listener != null) {
            listener.onDateSelected(day);
        }
    }

    void updateTitle() {
        Calendar today = Calendar.getInstance();
        // Only year and day of year are compared, so the time of day never matters.
        boolean isToday = today.get(Calendar.YEAR) == currDay.get(Calendar.YEAR)
                && today.get(Calendar.DAY_OF_YEAR) == currDay.get(Calendar.DAY_OF_YEAR);
        if (isToday && todayText != null) {
            dayText.setText(todayText);
        } else {
            dayText.setText(DateFormat.format("yyyy-MM-dd", currDay));
        }
    }
}
