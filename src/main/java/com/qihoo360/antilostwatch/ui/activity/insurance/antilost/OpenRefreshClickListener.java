/*
 * Click listener that shows the activity's address dialog through showAddressDialog and ignores
 * the clicked view.
 */
package com.qihoo360.antilostwatch.ui.activity.insurance.antilost;

import android.view.View;

class OpenRefreshClickListener implements View.OnClickListener {
    final InsuranceAntilostOpenAcitivty activity;

    OpenRefreshClickListener(InsuranceAntilostOpenAcitivty insuranceAntilostOpenAcitivty) {
        this.activity = insuranceAntilostOpenAcitivty;
    }

    public void onClick(View view) {
        this.activity.showAddressDialog();
    }
}
