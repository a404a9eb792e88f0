/*
 * Passes the feedback scroll-to-field step to the activity's runOnUiThread, which runs it on the
 * UI thread.
 */
package com.qihoo360.antilostwatch.ui.activity;

class FeedbackScrollRunnable implements Runnable {
    final FeedbackActivity activity;

    FeedbackScrollRunnable(FeedbackActivity activity) {
        this.activity = activity;
    }

    @Override
    public void run() {
        this.activity.runOnUiThread(new FeedbackScrollToViewRunnable(this));
    }
}
