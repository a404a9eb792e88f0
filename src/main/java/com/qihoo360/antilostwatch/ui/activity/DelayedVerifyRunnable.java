/*
 * Posted by VerifyCodeTextWatcher 500 ms after the field reaches four characters. It submits the
 * code with false through the watcher's fragment and swallows any exception that submitCode
 * throws.
 */
package com.qihoo360.antilostwatch.ui.activity;

class DelayedVerifyRunnable implements Runnable {
    final VerifyCodeTextWatcher watcher;

    DelayedVerifyRunnable(VerifyCodeTextWatcher watcher) {
        this.watcher = watcher;
    }

    @Override
    public void run() {
        try {
            watcher.fragment.submitCode(false);
        } catch (Exception ex) {
        }
    }
}
