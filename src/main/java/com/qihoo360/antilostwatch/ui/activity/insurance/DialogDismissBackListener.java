/*
 * Click listener that closes the dialog it was built with and then calls the activity's
 * onBackPressed, so a single tap does both.
 */
package com.qihoo360.antilostwatch.ui.activity.insurance;

import android.view.View;

import com.qihoo360.antilostwatch.ui.view.CustomDialog;

class DialogDismissBackListener implements View.OnClickListener {

    final TaiKangDoctorOpenAcitivty activity;
    final CustomDialog dialog;

    DialogDismissBackListener(TaiKangDoctorOpenAcitivty activity, CustomDialog dialog) {
        this.activity = activity;
        this.dialog = dialog;
    }


    @Override
    public void onClick(View v) {
        dialog.dismiss();
        activity.onBackPressed();
    }
}
