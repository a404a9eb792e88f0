/*
 * Dismiss hook for the alarm ring dialog. It stops the preview player, if one was created, so a
 * ring does not keep playing after the dialog closes.
 */
package com.qihoo360.antilostwatch.ui.activity;

import android.content.DialogInterface;

class AlarmDialogDismissListener implements DialogInterface.OnDismissListener
{
    final AlarmClockEditActivity activity;

    AlarmDialogDismissListener(AlarmClockEditActivity activity)
    {
        this.activity = activity;
    }

    @Override
    public void onDismiss(DialogInterface dialog)
    {
        if (activity.ringPlayer != null)
        {
            activity.ringPlayer.stop();
        }
    }
}
