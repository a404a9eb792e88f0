/*
 * Runs on the handler's thread to pass a BindDeviceCallback's success flag to its BindCallback, if
 * one is set; the uid is always null.
 */
package com.qihoo360.antilostwatch.manager;

class BindResultNotifier implements Runnable {
    final boolean success;

    final BindDeviceCallback owner;

    BindResultNotifier(BindDeviceCallback owner, boolean success) {
        this.owner = owner;
        this.success = success;
    }

    @Override
    public void run() {
        if (owner.callback != null) {
            owner.callback.onBindResult(success, null);
        }
    }
}
