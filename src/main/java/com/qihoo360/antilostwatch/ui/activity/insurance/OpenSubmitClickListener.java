/*
 * Submit button handler. When the activity's input check passes, it shows the phone warning dialog
 * with the current family phone; otherwise it does nothing.
 */
package com.qihoo360.antilostwatch.ui.activity.insurance;

import android.view.View;

class OpenSubmitClickListener implements View.OnClickListener {
    final TaiKangDoctorOpenAcitivty activity;
    OpenSubmitClickListener(TaiKangDoctorOpenAcitivty activity) {
        this.activity = activity;
    }
    @Override
    public void onClick(View v) {
        if (activity.validateInput()) {
            this.activity.showPhoneWarningDialog(this.activity.familyPhoneItem.getContent());
        }
    }
}
