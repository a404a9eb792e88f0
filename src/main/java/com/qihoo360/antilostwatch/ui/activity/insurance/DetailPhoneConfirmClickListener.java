/*
 * Click handler for the confirm button of the detail input dialog. It hands the dialog and the
 * input view to an InputConfirmListener, and that listener decides whether to dismiss.
 */
package com.qihoo360.antilostwatch.ui.activity.insurance;

import android.view.View;

import com.qihoo360.antilostwatch.ui.view.CustomDialog;

class DetailPhoneConfirmClickListener implements View.OnClickListener {
    final TaiKangDoctorDetailFragment fragment;
    final InputConfirmListener callback;
    final CustomDialog dialog;
    final View view;
    DetailPhoneConfirmClickListener(
            TaiKangDoctorDetailFragment fragment,
            InputConfirmListener callback,
            CustomDialog dialog,
            View view) {
        this.fragment = fragment;
        this.callback = callback;
        this.dialog = dialog;
        this.view = view;
    }
    @Override
    public void onClick(View v) {
        // The clicked view v is not used. The stored input view is passed instead, so the callback
        // can read the text field.
        this.callback.onInputConfirmed(this.dialog, this.view);
    }
}
