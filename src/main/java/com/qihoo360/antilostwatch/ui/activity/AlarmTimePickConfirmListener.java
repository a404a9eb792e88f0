/*
 * Confirm button of the time-picker dialog. It copies the wheel picker's value from
 * getTimeByMinute into the activity's time field, refreshes the screen, then closes the dialog.
 */
package com.qihoo360.antilostwatch.ui.activity;

import android.view.View;

import com.qihoo360.antilostwatch.ui.view.CustomDialog;
import com.qihoo360.antilostwatch.ui.widget.WheelTimePickerView;

class AlarmTimePickConfirmListener implements View.OnClickListener
{
    final AlarmClockEditActivity activity;
    final WheelTimePickerView timePicker;
    final CustomDialog dialog;

    AlarmTimePickConfirmListener(AlarmClockEditActivity activity, WheelTimePickerView timePicker, CustomDialog dialog)
    {
        this.activity = activity;
        this.timePicker = timePicker;
        this.dialog = dialog;
    }

    @Override
    public void onClick(View v)
    {
        // Unlike the ring and week confirms, this refreshes even when the time is unchanged.
        activity.time = timePicker.getTimeByMinute();
        activity.refreshView();
        dialog.dismiss();
    }
}
