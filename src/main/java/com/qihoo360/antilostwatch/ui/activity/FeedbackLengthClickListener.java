/*
 * Click handler on the feedback field. While the text is shorter than 80 characters it asks the
 * activity to adjust the scroll position; at 80 or more it does nothing.
 */
package com.qihoo360.antilostwatch.ui.activity;

import android.view.View;

class FeedbackLengthClickListener implements View.OnClickListener {
    final FeedbackActivity activity;

    FeedbackLengthClickListener(FeedbackActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        String content = this.activity.contentEdit.getText().toString();
        if (content.length() < 80) {
            this.activity.adjustScrollPosition();
        }
    }
}
