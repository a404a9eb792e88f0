/*
 * Request callback that passes the response body and the stored text to handleWatchContactResult
 * on the target, ignoring the status code; start and finish do nothing.
 */
package com.qihoo360.antilostwatch.ui.activity;

import com.qihoo360.antilostwatch.http.RequestListener;

class ContactRequestCallback implements RequestListener {
    final CustomDialogActivity activity;
    private CustomDialogActivity target;
    private String text;

    public ContactRequestCallback(CustomDialogActivity activity, CustomDialogActivity target,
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
        // Both fields are nulled after delivery, so any repeated onResult is ignored and the
        // activity is no longer held.
        if (target != null) {
            target.handleWatchContactResult(content, text);
            target = null;
            text = null;
        }
    }

    @Override
    public void onFinish() {
    }

}
