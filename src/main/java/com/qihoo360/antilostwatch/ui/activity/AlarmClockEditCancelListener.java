/*
 * Cancel handler that closes its dialog and does nothing else. The pending ring choice is left
 * uncommitted because the activity field is never touched here.
 */
package com.qihoo360.antilostwatch.ui.activity;

import android.view.View;

import com.qihoo360.antilostwatch.ui.view.CustomDialog;

class AlarmClockEditCancelListener implements View.OnClickListener
{
    final AlarmClockEditActivity activity;
    final CustomDialog dialog;

    AlarmClockEditCancelListener(AlarmClockEditActivity activity, CustomDialog dialog)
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
