/*
 * Error callback that DeviceQueryCallback attaches for codes 16, 18, 19 and 28. When the error
 * reports back, it finishes the verify-code screen.
 */
package com.qihoo360.antilostwatch.ui.activity;

class RetryDialogCallback implements com.qihoo360.antilostwatch.manager.ErrorCallback {

    RetryDialogCallback(DeviceQueryCallback host) {
        this.host = host;
    }

    @Override
    public void onError() {
        host.fragment.dismissAndFinish();
    }

    final DeviceQueryCallback host;
}
