/*
 * Routes clicks on the alarm editor's rows and submit button to the matching
 * AlarmClockEditActivity method. Each click is matched by identity against the activity's view
 * fields, and any other view is ignored.
 */
package com.qihoo360.antilostwatch.ui.activity;

import android.view.View;

import com.qihoo360.antilostwatch.manager.TimeFormatter;

class AlarmEditClickListener implements View.OnClickListener {

    AlarmEditClickListener(AlarmClockEditActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View view) {
        if (view == activity.nameItem) {
            activity.showNameDialog();
        } else if (view == activity.timeItem) {
            // The picker is opened with the activity's current time value as its starting point.
            activity.showTimePicker(1, activity.time);
        } else if (view == activity.weekItem) {
            // The stored week text is converted by TimeFormatter.parseWeekMask into the form the
            // week dialog takes before the dialog opens.
            activity.showWeekDialog(TimeFormatter.parseWeekMask(activity.week));
        } else if (view == activity.ringItem) {
            activity.showRingDialog();
        } else if (view == activity.submitButton) {
            activity.submitAlarm();
        }
    }

    final AlarmClockEditActivity activity;
}
