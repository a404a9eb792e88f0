/*
 * Click listener that calls submitIdCard on the activity and ignores the clicked view, so any view
 * can host it.
 */
package com.qihoo360.antilostwatch.ui.activity.insurance.antilost;

import android.view.View;

class IdCardSubmitClickListener implements View.OnClickListener {
    final InsuranceAntilostCallbackIdCardActivity activity;

    IdCardSubmitClickListener(InsuranceAntilostCallbackIdCardActivity insuranceAntilostCallbackIdCardActivity) {
        this.activity = insuranceAntilostCallbackIdCardActivity;
    }

    public void onClick(View view) {
        this.activity.submitIdCard();
    }
}
