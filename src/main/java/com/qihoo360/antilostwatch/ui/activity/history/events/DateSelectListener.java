/*
 * Forwards a date picked in the date view to HistoryTrackActivity.selectDate.
 */
package com.qihoo360.antilostwatch.ui.activity.history.events;

import com.qihoo360.antilostwatch.ui.view.OnDateSelectedListener;

import java.util.Calendar;

class DateSelectListener implements OnDateSelectedListener {
    final HistoryTrackActivity activity;

    DateSelectListener(HistoryTrackActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onDateSelected(Object data) {
        // Payloads that aren't a Calendar, including null, are ignored.
        if ((data != null) && ((data instanceof Calendar)))
            HistoryTrackActivity.selectDate(this.activity, (Calendar) data);
    }
}
