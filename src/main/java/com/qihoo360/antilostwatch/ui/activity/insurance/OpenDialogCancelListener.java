/*
 * Cancel button of the open activity's dialog. It only dismisses that dialog, so no request is
 * submitted and the activity's inputs stay as they were.
 */
package com.qihoo360.antilostwatch.ui.activity.insurance;

import android.view.View;

import com.qihoo360.antilostwatch.ui.view.CustomDialog;

class OpenDialogCancelListener implements View.OnClickListener {
    final TaiKangDoctorOpenAcitivty activity;
    final CustomDialog dialog;
    OpenDialogCancelListener(
            TaiKangDoctorOpenAcitivty activity,
            CustomDialog dialog) {
        this.activity = activity;
        this.dialog = dialog;
    }
    @Override
    public void onClick(View v) {
        this.dialog.dismiss();
    }
}
