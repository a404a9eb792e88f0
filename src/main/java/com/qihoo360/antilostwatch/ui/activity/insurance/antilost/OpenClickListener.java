/*
 * Click listener that opens the activity's phone number dialog and ignores the clicked view.
 */
package com.qihoo360.antilostwatch.ui.activity.insurance.antilost;

import android.view.View;

class OpenClickListener implements View.OnClickListener {
    final InsuranceAntilostOpenAcitivty activity;

    OpenClickListener(InsuranceAntilostOpenAcitivty insuranceAntilostOpenAcitivty) {
        this.activity = insuranceAntilostOpenAcitivty;
    }

    public void onClick(View view) {
        this.activity.showPhoneNumberDialog();
    }
}
