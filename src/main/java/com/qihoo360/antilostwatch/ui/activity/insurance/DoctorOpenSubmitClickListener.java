/*
 * Submit click listener that does no validation itself and only calls showPhoneNumberDialog on the
 * activity.
 */
package com.qihoo360.antilostwatch.ui.activity.insurance;

import android.view.View;

class DoctorOpenSubmitClickListener implements View.OnClickListener {
    final TaiKangDoctorOpenAcitivty activity;

    DoctorOpenSubmitClickListener(TaiKangDoctorOpenAcitivty activity) {
        this.activity = activity;
    }


    @Override
    public void onClick(View v) {
        activity.showPhoneNumberDialog();
    }
}
