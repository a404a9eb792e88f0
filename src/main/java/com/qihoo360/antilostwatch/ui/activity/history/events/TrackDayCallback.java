/*
 * When a page reports a day change, reads the day shown in the activity's calendar title and
 * selects it; a null day is ignored.
 */
package com.qihoo360.antilostwatch.ui.activity.history.events;

import java.util.Calendar;

class TrackDayCallback implements CurrentDayCallback {
    final HistoryTrackActivity activity;

    TrackDayCallback(HistoryTrackActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onDayChanged() {
        Calendar day = this.activity.calendarTitleView.getCurrDay();
        if (day != null) {
            HistoryTrackActivity.selectDate(this.activity, day);
        }
    }
}
