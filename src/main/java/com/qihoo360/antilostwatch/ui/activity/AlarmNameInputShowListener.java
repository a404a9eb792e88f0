/*
 * Show hook for the alarm-name dialog. It asks the input method manager, with no flags, to open
 * the soft keyboard on the name field as soon as the dialog appears.
 */
package com.qihoo360.antilostwatch.ui.activity;

import android.content.DialogInterface;

import com.qihoo360.antilostwatch.ui.view.EditTextView;

class AlarmNameInputShowListener implements DialogInterface.OnShowListener
{
    final AlarmClockEditActivity activity;
    final EditTextView nameInput;

    AlarmNameInputShowListener(AlarmClockEditActivity activity, EditTextView nameInput)
    {
        this.activity = activity;
        this.nameInput = nameInput;
    }

    @Override
    public void onShow(DialogInterface dialog)
    {
        activity.inputMethodManager.showSoftInput(nameInput, 0);
    }
}
