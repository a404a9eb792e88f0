/*
 * Request listener for the doctor open submission. It shows loading on start, then hides it and
 * hands the reason and raw data to handleSubmitResult.
 */
package com.qihoo360.antilostwatch.ui.activity.insurance;

import com.qihoo360.antilostwatch.http.RequestListener;

class OpenCallback implements RequestListener {
    final TaiKangDoctorOpenAcitivty activity;

    OpenCallback(TaiKangDoctorOpenAcitivty activity) {
        this.activity = activity;
    }

    @Override
    public void onStart() {
        this.activity.showLoading();
    }

    @Override
    public void onResult(int reason, String data) {
        this.activity.hideLoading();
        this.activity.handleSubmitResult(reason, data);
    }

    @Override
    public void onFinish() {
    }
}
