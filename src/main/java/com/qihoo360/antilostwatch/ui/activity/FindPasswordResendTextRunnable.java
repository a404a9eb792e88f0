/*
 * Carries one countdown label to the view: the countdown thread builds the text and posts this
 * runnable to set it on the resend view.
 */
package com.qihoo360.antilostwatch.ui.activity;

class FindPasswordResendTextRunnable implements Runnable {
    final CountdownRunnable parent;
    final String text;

    FindPasswordResendTextRunnable(CountdownRunnable parent, String text) {
        this.parent = parent;
        this.text = text;
    }

    @Override
    public void run() {
        parent.activity.resendSmsView.setText(text);
    }

}
