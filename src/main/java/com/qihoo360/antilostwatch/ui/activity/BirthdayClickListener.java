/*
 * Opens the birthday picker for admin users. It seeds a date picker from the fragment's current
 * birthday text, shows the picker in a dialog, and wires the cancel and confirm buttons. The
 * initial year, month and day go to the confirm handler so it can tell whether the user changed
 * the date.
 */
package com.qihoo360.antilostwatch.ui.activity;

import android.view.View;
import android.widget.LinearLayout;

import com.qihoo360.antilostwatch.elder.R;
import com.qihoo360.antilostwatch.manager.CommonUtils;
import com.qihoo360.antilostwatch.manager.ToastUtil;
import com.qihoo360.antilostwatch.ui.view.CustomDialog;
import com.qihoo360.antilostwatch.ui.widget.DatePickerView;

import java.util.Calendar;
import java.util.Date;

class BirthdayClickListener implements View.OnClickListener {
    final UserBasicInfoFragment fragment;

    BirthdayClickListener(UserBasicInfoFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onClick(View v) {
        // A null user or a non-admin user gets a toast and no dialog.
        if (this.fragment.user == null || !this.fragment.user.isAdmin()) {
            ToastUtil.showToastById(this.fragment.activity, R.string.user_setting_no_admin_permistion);
            return;
        }
        // dt keeps the current date if parsing throws and is then moved back one year, so an
        // unparsable birthday opens the picker one year before today.
        Date dt = new Date();
        try {
            dt = CommonUtils.parseDate(this.fragment.birthdayItem.getContent());
        } catch (Exception e) {
            e.printStackTrace();
            dt.setYear(dt.getYear() - 1);
        }
        Calendar calendar = Calendar.getInstance();
        calendar.setTime(dt);
        // Calendar fields 1, 2 and 5 are YEAR, MONTH and DAY_OF_MONTH. MONTH is zero-based, so
        // January is 0, and the picker receives it unchanged.
        int year = calendar.get(1);
        int month = calendar.get(2);
        int day = calendar.get(5);
        CustomDialog dialog = new CustomDialog(this.fragment.activity);
        DatePickerView datePicker = new DatePickerView(this.fragment.activity);
        datePicker.setYear(year);
        datePicker.setMonth(month);
        datePicker.setDay(day);
        dialog.setTitle(this.fragment.activity.getString(R.string.setbirthday));
        dialog.setNegativeButton(R.string.cancel, new BirthdayDismissClickListener(this, dialog), R.style.button_default);
        dialog.setPositiveButton(R.string.ok, new BirthdayConfirmClickListener(this, datePicker, year, month, day, dialog), R.style.button_default);
        // -1 and -2 are MATCH_PARENT width and WRAP_CONTENT height, and gravity 17 is CENTER.
        LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(-1, -2);
        lp.gravity = 17;
        dialog.setFixBodyView(datePicker.getPickerView(), lp);
        dialog.show();
    }
}
