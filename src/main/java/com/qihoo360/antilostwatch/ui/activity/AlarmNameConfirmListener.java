/*
 * Confirm button of the alarm-name dialog. It reads the typed name and rejects blank input with a
 * toast, keeping the dialog open; otherwise it closes the dialog and hands the name to
 * applyAlarmName.
 */
package com.qihoo360.antilostwatch.ui.activity;

import android.view.View;

import com.qihoo360.antilostwatch.elder.R;
import com.qihoo360.antilostwatch.manager.ToastUtil;
import com.qihoo360.antilostwatch.ui.view.CustomDialog;
import com.qihoo360.antilostwatch.ui.view.EditTextView;

class AlarmNameConfirmListener implements View.OnClickListener
{
    final AlarmClockEditActivity activity;
    final CustomDialog dialog;
    final EditTextView nameInput;

    AlarmNameConfirmListener(AlarmClockEditActivity activity, EditTextView nameInput, CustomDialog dialog)
    {
        this.activity = activity;
        this.nameInput = nameInput;
        this.dialog = dialog;
    }

    @Override
    public void onClick(View v) {
        // Trimming first means input of only spaces counts as empty. For example, "  " becomes
        // length 0 and triggers the toast.
        String name = nameInput.getText().toString().trim();
        if (name.length() == 0) {
            ToastUtil.showToastById(activity.activity, R.string.alarm_clock_name_is_null);
        } else {
            dialog.dismiss();
            AlarmClockEditActivity.applyAlarmName(activity, name);
        }
    }
}
