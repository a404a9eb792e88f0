/*
 * Confirm button of the alarm ring dialog. It closes the dialog and commits the pending tempRing
 * choice into ring, redrawing the screen only when the value actually changed.
 */
package com.qihoo360.antilostwatch.ui.activity;

import android.view.View;

import com.qihoo360.antilostwatch.ui.view.CustomDialog;

class AlarmClockEditConfirmListener implements View.OnClickListener
{
    final AlarmClockEditActivity activity;
    final CustomDialog dialog;

    AlarmClockEditConfirmListener(AlarmClockEditActivity activity, CustomDialog dialog)
    {
        this.activity = activity;
        this.dialog = dialog;
    }

    @Override
    public void onClick(View v) {
        dialog.dismiss();
        if (activity.ring != activity.tempRing) {
            activity.ring = activity.tempRing;
            activity.refreshView();
        }
    }
}
