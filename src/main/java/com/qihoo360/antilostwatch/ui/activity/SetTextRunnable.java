/*
 * Carries one text, fixed at construction, and puts it on the fragment's resend view, reached
 * through its ResendCountdownTask host.
 */
package com.qihoo360.antilostwatch.ui.activity;

class SetTextRunnable implements Runnable {
    final ResendCountdownTask host;
    final String text;

    SetTextRunnable(ResendCountdownTask host, String text) {
        this.host = host;
        this.text = text;
    }

    @Override
    public void run() {
        host.fragment.resendView.setText(text);
    }
}
