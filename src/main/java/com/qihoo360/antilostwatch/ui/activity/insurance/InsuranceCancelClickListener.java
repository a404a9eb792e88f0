/*
 * Click handler that delegates to the activity's showAddressDialog and holds no state besides the
 * activity reference.
 */
package com.qihoo360.antilostwatch.ui.activity.insurance;

import android.view.View;

class InsuranceCancelClickListener implements android.view.View.OnClickListener {
    final InsuranceOpenAcitivty activity;

    InsuranceCancelClickListener(InsuranceOpenAcitivty insuranceopenacitivty) {
        activity = insuranceopenacitivty;
    }

    @Override
    public void onClick(View view) {
        activity.showAddressDialog();
    }
}
