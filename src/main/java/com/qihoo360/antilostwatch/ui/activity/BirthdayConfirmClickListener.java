/*
 * Validates and applies the date picked in the birthday dialog. It rejects any date after now, may
 * derive a grade from the new age, writes the birthday as yyyy-MM-dd to the fragment, saves it and
 * then closes the dialog. The grade is recomputed only when the picked date differs from the date
 * the dialog opened with and the user's isHasEdit() is false; otherwise the grade is kept.
 */
package com.qihoo360.antilostwatch.ui.activity;

import android.text.format.DateFormat;
import android.view.View;

import com.qihoo360.antilostwatch.elder.R;
import com.qihoo360.antilostwatch.manager.ToastUtil;
import com.qihoo360.antilostwatch.ui.view.CustomDialog;
import com.qihoo360.antilostwatch.ui.widget.DatePickerView;

import java.util.Calendar;

class BirthdayConfirmClickListener implements View.OnClickListener {
    /**
     * initialYear, initialMonth and initialDay hold the date the picker opened with, and comparing
     * against them detects an unchanged pick.
     */
    final int initialDay;
    final CustomDialog dialog;
    final int initialMonth;
    final DatePickerView picker;
    final int initialYear;
    final BirthdayClickListener owner;

    BirthdayConfirmClickListener(BirthdayClickListener owner, DatePickerView datePickerView, int initialYear, int initialMonth, int initialDay, CustomDialog customDialog) {
        this.owner = owner;
        this.picker = datePickerView;
        this.initialYear = initialYear;
        this.initialMonth = initialMonth;
        this.initialDay = initialDay;
        this.dialog = customDialog;
    }

    @Override
    public void onClick(View v) {
        int currentYear;
        int year = this.picker.getYear();
        int month = this.picker.getMonth();
        int day = this.picker.getDay();
        Calendar cal = Calendar.getInstance();
        // Field 14 is MILLISECOND. Zeroing it before taking now also zeroes it in the picked date,
        // which keeps the current hour and minute. A pick of today therefore compares equal to
        // now, not later, and is accepted.
        cal.set(14, 0);
        long nowTime = cal.getTimeInMillis();
        cal.set(1, year);
        cal.set(2, month);
        cal.set(5, day);
        // Any later date, even tomorrow, shows an error toast and leaves the dialog open.
        if (cal.getTimeInMillis() > nowTime) {
            ToastUtil.showToastById(this.owner.fragment.activity, R.string.setbirthday_error);
            return;
        }
        // A changed birthday derives the grade from the age in years
        if (!((year == this.initialYear && month == this.initialMonth && day == this.initialDay) || this.owner.fragment.user.isHasEdit())) {
            currentYear = year;
            // currentYear now holds the age as a difference of calendar years, ignoring month and
            // day.
            currentYear = Calendar.getInstance().get(1) - currentYear;
            // Traced through the branches: age 0 or 1 gives (0,0), 2 to 4 gives (1, age-2), 5
            // gives (2,0), and 6 to 11 gives (3, age-6), so age 8 gives (3,2); 12 or more gives
            // (4,0). Future dates are rejected above, so the age is never negative.
            if (currentYear == 1 || currentYear == 0) {
                this.owner.fragment.grade1 = 0;
                this.owner.fragment.grade2 = 0;
            } else if (currentYear <= 1 || currentYear > 4) {
                if (currentYear == 5) {
                    this.owner.fragment.grade1 = 2;
                    this.owner.fragment.grade2 = 0;
                } else if (currentYear < 6 || currentYear >= 12) {
                    this.owner.fragment.grade1 = 4;
                    this.owner.fragment.grade2 = 0;
                } else {
                    this.owner.fragment.grade1 = 3;
                    UserBasicInfoFragment userBasicInfoFragment = this.owner.fragment;
                    userBasicInfoFragment.grade2 = currentYear - 6;
                }
            } else {
                this.owner.fragment.grade1 = 1;
                UserBasicInfoFragment userBasicInfoFragment2 = this.owner.fragment;
                userBasicInfoFragment2.grade2 = currentYear - 2;
            }
            // Only a recomputed grade updates the grade row, which shows the new grade1 and grade2
            // through formatGrade.
            this.owner.fragment.gradeItem.setContent(this.owner.fragment.formatGrade(this.owner.fragment.grade1, this.owner.fragment.grade2));
        }
        this.owner.fragment.birthdayText = DateFormat.format("yyyy-MM-dd", cal).toString();
        this.owner.fragment.birthdayItem.setContent(this.owner.fragment.birthdayText);
        this.owner.fragment.saveUserInfo();
        this.dialog.dismiss();
    }
}
