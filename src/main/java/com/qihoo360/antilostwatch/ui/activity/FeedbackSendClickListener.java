/*
 * Send-button handler that goes straight to the feedback activity's submit, the same call the
 * keyboard done action makes.
 */
package com.qihoo360.antilostwatch.ui.activity;

import android.view.View;

class FeedbackSendClickListener implements View.OnClickListener {
    final FeedbackActivity activity;

    FeedbackSendClickListener(FeedbackActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        this.activity.submit();
    }
}
