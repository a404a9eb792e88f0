/*
 * Close handler that only dismisses the dialog passed at construction. The stored activity is
 * never read, so the alarm values stay as they were.
 */
package com.qihoo360.antilostwatch.ui.activity;

import android.view.View;

import com.qihoo360.antilostwatch.ui.view.CustomDialog;

class AlarmClockEditCloseListener implements View.OnClickListener
{
    final AlarmClockEditActivity activity;
    final CustomDialog dialog;

    AlarmClockEditCloseListener(AlarmClockEditActivity activity, CustomDialog dialog)
    {
        this.activity = activity;
        this.dialog = dialog;
    }

    @Override
    public void onClick(View v)
    {
        dialog.dismiss();
    }
}
