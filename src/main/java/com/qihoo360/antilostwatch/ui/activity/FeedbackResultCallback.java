/*
 * One-shot callback for a feedback send. The first result goes, with the stored message, to the
 * activity's handleSendResponse. Both references are then cleared, so any later result is ignored.
 */
package com.qihoo360.antilostwatch.ui.activity;

import com.qihoo360.antilostwatch.manager.StringResultCallback;

class FeedbackResultCallback implements StringResultCallback {

    private FeedbackActivity activity;
    private String message;

    public FeedbackResultCallback(FeedbackActivity activity, String message) {
        this.activity = activity;
        this.message = message;
    }

    @Override
    public void onResult(String result, String detail) {
        if (activity != null) {
            activity.handleSendResponse(result, message);
            activity = null;
            message = null;
        }
    }
}
