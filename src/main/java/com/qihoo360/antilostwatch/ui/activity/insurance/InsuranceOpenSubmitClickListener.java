/*
 * Submit click listener that calls validateInput first. Only when it returns true does it build
 * the submit request and start the insure task with it.
 */
package com.qihoo360.antilostwatch.ui.activity.insurance;

import android.view.View;

class InsuranceOpenSubmitClickListener implements View.OnClickListener {
    final InsuranceOpenAcitivty activity;

    InsuranceOpenSubmitClickListener(InsuranceOpenAcitivty activity) {
        this.activity = activity;
    }


    @Override
    public void onClick(View v) {
        if (activity.validateInput()) {
            activity.startInsureTask(activity.buildSubmitRequest());
        }
    }
}
