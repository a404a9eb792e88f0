/*
 * Shows the soft keyboard for the password field; the verify callback posts it with a 50 ms delay
 * after it handles an error.
 */
package com.qihoo360.antilostwatch.ui.activity;

class FindPasswordShowKeyboardRunnable implements Runnable {
    final FindPasswordVerifyCallback callback;

    FindPasswordShowKeyboardRunnable(FindPasswordVerifyCallback callback) {
        this.callback = callback;
    }

    @Override
    public void run() {
        callback.activity.inputMethodManager.showSoftInput(callback.activity.passwordInput, 0);
    }
}
