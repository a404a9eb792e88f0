/*
 * Submits the open form by building and executing the request only after validateInput returns
 * true. Otherwise nothing is sent.
 */
package com.qihoo360.antilostwatch.ui.activity.insurance.antilost;

import android.view.View;

class OpenSubmitClickListener implements View.OnClickListener {
    final InsuranceAntilostOpenAcitivty activity;

    OpenSubmitClickListener(InsuranceAntilostOpenAcitivty insuranceAntilostOpenAcitivty) {
        this.activity = insuranceAntilostOpenAcitivty;
    }

    public void onClick(View view) {
        if (this.activity.validateInput()) {
            this.activity.executeRequest(this.activity.buildRequest());
        }
    }
}
