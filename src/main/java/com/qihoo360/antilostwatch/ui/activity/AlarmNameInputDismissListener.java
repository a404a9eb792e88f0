/*
 * Dismiss hook for the alarm-name dialog. It hides the soft keyboard using the name field's window
 * token, so the keyboard does not stay up once the dialog is gone.
 */
package com.qihoo360.antilostwatch.ui.activity;

import android.content.DialogInterface;

import com.qihoo360.antilostwatch.ui.view.EditTextView;

class AlarmNameInputDismissListener implements DialogInterface.OnDismissListener
{
    final AlarmClockEditActivity activity;
    final EditTextView nameInput;

    AlarmNameInputDismissListener(AlarmClockEditActivity activity, EditTextView nameInput)
    {
        this.activity = activity;
        this.nameInput = nameInput;
    }

    @Override
    public void onDismiss(DialogInterface dialog)
    {
        activity.inputMethodManager.hideSoftInputFromWindow(nameInput.getWindowToken(), 0);
    }
}
