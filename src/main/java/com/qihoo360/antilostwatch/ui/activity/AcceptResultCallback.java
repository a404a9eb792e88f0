/*
 * Request callback that passes the response body and the stored text to handleAcceptResult on the
 * target activity, ignoring the status code; the start and finish events do nothing.
 */
package com.qihoo360.antilostwatch.ui.activity;

import com.qihoo360.antilostwatch.http.RequestListener;

class AcceptResultCallback implements RequestListener {
    final CustomDialogActivity activity;
    private CustomDialogActivity target;
    private String text;

    public AcceptResultCallback(CustomDialogActivity activity, CustomDialogActivity target,
            String txt) {
        this.activity = activity;
        this.target = target;
        this.text = txt;
    }

    @Override
    public void onStart() {
    }

    @Override
    public void onResult(int status, String content) {
        // Clearing both fields after the first result makes any later result a no-op and drops the
        // references to the activity and the text.
        if (target != null) {
            target.handleAcceptResult(content, text);
            target = null;
            text = null;
        }
    }

    @Override
    public void onFinish() {
    }
}
