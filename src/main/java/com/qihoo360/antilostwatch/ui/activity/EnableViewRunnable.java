/*
 * Re-enables the resend view of the fragment, reached through its ResendCountdownTask host.
 */
package com.qihoo360.antilostwatch.ui.activity;

class EnableViewRunnable implements Runnable {
    final ResendCountdownTask host;

    EnableViewRunnable(ResendCountdownTask host) {
        this.host = host;
    }

    @Override
    public void run() {
        host.fragment.resendView.setEnabled(true);
    }
}
