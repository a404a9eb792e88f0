/*
 * Request listener for a feedback submission. It ignores the start and finish events and hands
 * only the response body to the given string callback, with a null detail. The HTTP status is not
 * forwarded.
 */
package com.qihoo360.antilostwatch.ui.activity;

import com.qihoo360.antilostwatch.http.RequestListener;
import com.qihoo360.antilostwatch.manager.StringResultCallback;

class FeedbackCallback implements RequestListener {

    final FeedbackActivity activity;
    final StringResultCallback callback;

    FeedbackCallback(FeedbackActivity activity, StringResultCallback callback) {
        this.activity = activity;
        this.callback = callback;
    }

    @Override
    public void onStart() {}

    @Override
    public void onResult(int status, String response) {
        // If no callback was supplied, the result is dropped.
        if (callback != null) {
            this.callback.onResult(response, null);
        }
    }

    @Override
    public void onFinish() {}

}
