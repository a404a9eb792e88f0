/*
 * Confirm button of the weekday dialog. It closes the dialog, converts the selector's chosen days
 * into a mask string with TimeFormatter.toWeekMask, and stores it in the activity's week field.
 */
package com.qihoo360.antilostwatch.ui.activity;

import android.view.View;

import com.qihoo360.antilostwatch.manager.TimeFormatter;
import com.qihoo360.antilostwatch.ui.view.CustomDialog;
import com.qihoo360.antilostwatch.ui.view.WeekSelectorView;

class AlarmWeekConfirmListener implements View.OnClickListener
{
    final AlarmClockEditActivity activity;
    final CustomDialog dialog;
    final WeekSelectorView weekSelector;

    AlarmWeekConfirmListener(AlarmClockEditActivity activity, CustomDialog dialog, WeekSelectorView weekSelector)
    {
        this.activity = activity;
        this.dialog = dialog;
        this.weekSelector = weekSelector;
    }

    @Override
    public void onClick(View v) {
        dialog.dismiss();

        String weekMask = TimeFormatter.toWeekMask(weekSelector.getValidity());
        // Strings are compared by value. The screen is redrawn only when the mask differs, and a
        // null week also counts as different.
        if (!weekMask.equals(activity.week)) {
            activity.week = weekMask;
            activity.refreshView();
        }
    }
}
