package com.qihoo360.antilostwatch.ui.activity;

import android.view.View;

import com.qihoo360.antilostwatch.ui.view.CustomDialog;

/**
 * Cancel button of the birthday dialog; closes it without saving.
 */
class BirthdayDismissClickListener implements View.OnClickListener {
    final BirthdayClickListener owner;
    final CustomDialog dialog;

    BirthdayDismissClickListener(BirthdayClickListener birthdayClickListener, CustomDialog customDialog) {
        this.owner = birthdayClickListener;
        this.dialog = customDialog;
    }

    @Override
    public void onClick(View v) {
        this.dialog.dismiss();
    }
}
