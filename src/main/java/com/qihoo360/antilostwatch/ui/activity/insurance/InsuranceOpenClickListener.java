/*
 * Click handler that delegates to the activity's showPhoneDialog, keeping only the activity
 * reference.
 */
package com.qihoo360.antilostwatch.ui.activity.insurance;

import android.view.View;

class InsuranceOpenClickListener implements View.OnClickListener {
    final InsuranceOpenAcitivty activity;

    InsuranceOpenClickListener(InsuranceOpenAcitivty insuranceopenacitivty) {
        activity = insuranceopenacitivty;
    }

    @Override
    public void onClick(View view) {
        activity.showPhoneDialog();
    }
}
