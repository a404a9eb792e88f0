/*
 * Confirm button of the open warning dialog. It builds request params from the activity's current
 * inputs, submits them, and then closes the dialog.
 */
package com.qihoo360.antilostwatch.ui.activity.insurance;

import android.view.View;

import com.qihoo360.antilostwatch.ui.view.CustomDialog;

class OpenConfirmClickListener implements View.OnClickListener {
    final TaiKangDoctorOpenAcitivty activity;
    final CustomDialog dialog;
    OpenConfirmClickListener(
            TaiKangDoctorOpenAcitivty activity,
            CustomDialog dialog) {
        this.activity = activity;
        this.dialog = dialog;
    }

    @Override
    public void onClick(View v) {
        // The params are built at click time, so any edits made before confirming are included.
        this.activity.submitRequest(this.activity.buildRequestParams());
        this.dialog.dismiss();
    }
}
