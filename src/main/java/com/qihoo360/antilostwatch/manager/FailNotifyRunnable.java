/*
 * Reports a failure value of -1 to the owning LoginTask's listener, and does nothing when no
 * listener is set.
 */
package com.qihoo360.antilostwatch.manager;

class FailNotifyRunnable implements Runnable {
    final LoginTask loader;

    FailNotifyRunnable(LoginTask loader) {
        this.loader = loader;
    }

    @Override
    public void run() {
        if (loader.listener != null) {
            loader.listener.onResult(-1);
        }
    }

}
