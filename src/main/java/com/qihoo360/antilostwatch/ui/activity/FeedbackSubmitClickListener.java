/*
 * Click handler that calls the feedback activity's onBackRequested, so this button takes the back
 * path rather than submitting.
 */
package com.qihoo360.antilostwatch.ui.activity;

import android.view.View;

class FeedbackSubmitClickListener implements View.OnClickListener {
    final FeedbackActivity activity;

    FeedbackSubmitClickListener(FeedbackActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        this.activity.onBackRequested();
    }
}
