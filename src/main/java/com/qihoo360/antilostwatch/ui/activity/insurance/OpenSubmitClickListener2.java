package com.qihoo360.antilostwatch.ui.activity.insurance;

import android.view.View;

/**
 * Builds and starts the request only after validateInput passes. A failed validation sends
 * nothing.
 */
class OpenSubmitClickListener2 implements View.OnClickListener {
    final InsuranceOpenAcitivty activity;

    OpenSubmitClickListener2(InsuranceOpenAcitivty activity) {
        this.activity = activity;
    }


    @Override
    public void onClick(View v) {
        if (activity.validateInput()) {
            activity.startInsureTask(activity.buildSubmitRequest());
        }
    }
}
