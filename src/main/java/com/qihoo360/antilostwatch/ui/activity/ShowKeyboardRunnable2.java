package com.qihoo360.antilostwatch.ui.activity;

/**
 * Shows the soft keyboard on the password input after a verify error.
 */
class ShowKeyboardRunnable2 implements Runnable {
    final FindPasswordVerifyCallback callback;

    ShowKeyboardRunnable2(FindPasswordVerifyCallback callback) {
        this.callback = callback;
    }

    @Override
    public void run() {
        callback.activity.inputMethodManager.showSoftInput(callback.activity.passwordInput, 0);
    }
}
