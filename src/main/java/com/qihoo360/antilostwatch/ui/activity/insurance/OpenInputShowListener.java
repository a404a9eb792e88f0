/*
 * Shows the soft keyboard for the given edit view as soon as the open activity's input dialog
 * appears, through the activity's input method manager.
 */
package com.qihoo360.antilostwatch.ui.activity.insurance;

import android.content.DialogInterface;
import android.view.View;

class OpenInputShowListener implements DialogInterface.OnShowListener {
    final TaiKangDoctorOpenAcitivty activity;
    final View view;
    OpenInputShowListener(TaiKangDoctorOpenAcitivty activity, View view) {
        this.activity = activity;
        this.view = view;
    }

    @Override
    public void onShow(DialogInterface dialog) {
        this.activity.inputMethodManager.showSoftInput(this.view, 0);
    }
}
