/*
 * Hides the soft keyboard when the open activity's input dialog closes. It passes the edit view's
 * window token to the activity's shared input method manager.
 */
package com.qihoo360.antilostwatch.ui.activity.insurance;

import android.content.DialogInterface;
import android.view.View;

class OpenInputDismissListener implements DialogInterface.OnDismissListener {
    final TaiKangDoctorOpenAcitivty activity;
    final View view;
    OpenInputDismissListener(TaiKangDoctorOpenAcitivty activity, View view) {
        this.activity = activity;
        this.view = view;
    }

    @Override
    public void onDismiss(DialogInterface dialog) {
        this.activity.inputMethodManager.hideSoftInputFromWindow(this.view.getWindowToken(), 0);
    }
}
