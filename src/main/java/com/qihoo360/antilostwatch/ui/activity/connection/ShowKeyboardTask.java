/*
 * Runnable that asks the input method manager to open the soft keyboard for the message field, for
 * posting to run later.
 */
package com.qihoo360.antilostwatch.ui.activity.connection;

class ShowKeyboardTask implements Runnable {
    final TextFaceActivity activity;

    ShowKeyboardTask(TextFaceActivity target) {
        activity = target;
    }

    @Override
    public void run() {
        activity.inputMethodManager.showSoftInput(activity.messageText, 0);
    }
}
