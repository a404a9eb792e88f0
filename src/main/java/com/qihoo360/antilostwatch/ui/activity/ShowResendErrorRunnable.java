/*
 * Shows the generic error for code -1 on the handler's thread when the resend countdown thread
 * throws an exception.
 */
package com.qihoo360.antilostwatch.ui.activity;

import com.qihoo360.antilostwatch.manager.ErrorHelper;

class ShowResendErrorRunnable implements Runnable {
    final CountdownRunnable parent;

    ShowResendErrorRunnable(CountdownRunnable parent) {
        this.parent = parent;
    }

    @Override
    public void run() {
        ErrorHelper.showError(parent.activity.activity, -1);
    }
}
