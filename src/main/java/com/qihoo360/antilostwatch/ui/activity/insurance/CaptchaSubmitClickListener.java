/*
 * Click listener with no checks of its own, so each click calls the activity's sendCaptchaRequest
 * again.
 */
package com.qihoo360.antilostwatch.ui.activity.insurance;

import android.view.View;

class CaptchaSubmitClickListener implements View.OnClickListener {
    final InsuranceCallbackCaptchaActivity activity;

    CaptchaSubmitClickListener(InsuranceCallbackCaptchaActivity activity) {
        this.activity = activity;
    }


    @Override
    public void onClick(View v) {
        activity.sendCaptchaRequest();
    }
}
