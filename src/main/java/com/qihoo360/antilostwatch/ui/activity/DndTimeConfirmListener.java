/*
 * Confirms the do-not-disturb time range picked in a dialog. A range whose start and end hours
 * match is rejected; otherwise the new range is shown, the dialog is closed and the range is
 * saved.
 */
package com.qihoo360.antilostwatch.ui.activity;

import android.view.View;

import com.qihoo360.antilostwatch.elder.R;
import com.qihoo360.antilostwatch.manager.ToastUtil;
import com.qihoo360.antilostwatch.ui.view.CustomDialog;
import com.qihoo360.antilostwatch.ui.widget.TimeRangePicker;

class DndTimeConfirmListener implements View.OnClickListener {
    final SystemSettingWarningActivity warningActivity;
    final TimeRangePicker picker;
    final CustomDialog dialog;

    DndTimeConfirmListener(SystemSettingWarningActivity systemSettingWarningActivity, TimeRangePicker timeRangePicker, CustomDialog customDialog) {
        this.warningActivity = systemSettingWarningActivity;
        this.picker = timeRangePicker;
        this.dialog = customDialog;
    }

    @Override
    public void onClick(View v) {
        // Only hours come from the picker; the minutes are the activity's stored startMinute and
        // endMinute.
        int startHour = this.picker.getStartHour();
        int endHour = this.picker.getEndHour();
        // For example, 8 to 8 shows an error and keeps the dialog open, while 22 to 7 is accepted.
        if (startHour == endHour) {
            ToastUtil.showToastById(this.warningActivity.activity, R.string.settings_is_dont_disturb_time_error);
            return;
        }
        this.warningActivity.updateTimeSummary(startHour, this.warningActivity.startMinute, endHour, this.warningActivity.endMinute);
        this.dialog.dismiss();
        // Saving happens last, after the summary is updated and the dialog is closed.
        this.warningActivity.saveTimeRange(startHour, this.warningActivity.startMinute, endHour, this.warningActivity.endMinute, 1);
    }
}
