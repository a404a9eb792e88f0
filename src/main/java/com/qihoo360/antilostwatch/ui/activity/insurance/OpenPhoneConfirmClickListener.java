/*
 * Confirm button of the open activity's input dialog. It passes the dialog and the stored input
 * view to the InputConfirmListener, which checks the input and decides whether to dismiss.
 */
package com.qihoo360.antilostwatch.ui.activity.insurance;

import android.view.View;

import com.qihoo360.antilostwatch.ui.view.CustomDialog;

class OpenPhoneConfirmClickListener implements View.OnClickListener {
    final TaiKangDoctorOpenAcitivty activity;
    final InputConfirmListener callback;
    final CustomDialog dialog;
    final View view;
    OpenPhoneConfirmClickListener(
            TaiKangDoctorOpenAcitivty activity,
            InputConfirmListener callback,
            CustomDialog dialog,
            View view) {
        this.activity = activity;
        this.callback = callback;
        this.dialog = dialog;
        this.view = view;
    }
    @Override
    public void onClick(View v) {
        // The tapped view v is not used. The stored input view is what the callback reads.
        this.callback.onInputConfirmed(this.dialog, this.view);
    }
}
