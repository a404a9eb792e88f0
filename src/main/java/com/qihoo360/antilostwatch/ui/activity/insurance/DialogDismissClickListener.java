/*
 * Click listener that dismisses the dialog it was built with and takes no other action. Unlike
 * DialogDismissBackListener, it leaves the activity's back handling alone.
 */
package com.qihoo360.antilostwatch.ui.activity.insurance;

import android.view.View;

import com.qihoo360.antilostwatch.ui.view.CustomDialog;

class DialogDismissClickListener implements View.OnClickListener {

    final TaiKangDoctorOpenAcitivty activity;
    final CustomDialog dialog;

    DialogDismissClickListener(TaiKangDoctorOpenAcitivty activity, CustomDialog dialog) {
        this.activity = activity;
        this.dialog = dialog;
    }


    @Override
    public void onClick(View v) {
        dialog.dismiss();
    }

}
