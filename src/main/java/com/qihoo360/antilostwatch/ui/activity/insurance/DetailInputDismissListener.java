/*
 * When the phone input dialog closes, this listener hands the edit view to the fragment's
 * postHideKeyboard, so the keyboard is dealt with after the dialog is gone.
 */
package com.qihoo360.antilostwatch.ui.activity.insurance;

import android.content.DialogInterface;
import android.view.View;

class DetailInputDismissListener implements DialogInterface.OnDismissListener {

    final TaiKangDoctorDetailFragment fragment;
    final View view;
    DetailInputDismissListener(TaiKangDoctorDetailFragment fragment, View view) {
        this.fragment = fragment;
        this.view = view;
    }

    @Override
    public void onDismiss(DialogInterface dialog) {
        this.fragment.postHideKeyboard(this.view);
    }
}
