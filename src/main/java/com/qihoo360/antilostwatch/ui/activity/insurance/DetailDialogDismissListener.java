/*
 * Click handler that dismisses the dialog passed in at construction. A tap on the bound control
 * only closes that dialog and does nothing else.
 */
package com.qihoo360.antilostwatch.ui.activity.insurance;

import android.view.View;

import com.qihoo360.antilostwatch.ui.view.CustomDialog;

class DetailDialogDismissListener implements View.OnClickListener {
    final TaiKangDoctorDetailFragment fragment;
    final CustomDialog dialog;
    DetailDialogDismissListener(TaiKangDoctorDetailFragment fragment, CustomDialog dialog) {
        this.fragment = fragment;
        this.dialog = dialog;
    }
    @Override
    public void onClick(View v) {
        this.dialog.dismiss();
    }
}
