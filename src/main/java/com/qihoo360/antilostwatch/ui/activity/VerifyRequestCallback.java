/*
 * Callback for the request that sends a verification code, and both outcomes close the loading
 * dialog first. On failure it shows the error for the code and reschedules focus.
 */
package com.qihoo360.antilostwatch.ui.activity;

import com.qihoo360.antilostwatch.protocol.ProcessStateMessage;
import com.qihoo360.antilostwatch.manager.ErrorHelper;

class VerifyRequestCallback implements com.qihoo360.antilostwatch.manager.AddDeviceCallback {

    VerifyRequestCallback(AddWatchVerifyCodeFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onFailure(int errorCode) {
        if (fragment.loadingDialog != null && fragment.loadingDialog.isShowing()) {
            fragment.loadingDialog.dismiss();
        }
        ErrorHelper.showError(fragment.context, errorCode);
        fragment.scheduleFocus();
    }

    @Override
    public void onSuccess(ProcessStateMessage result) {
        if (fragment.loadingDialog != null && fragment.loadingDialog.isShowing()) {
            fragment.loadingDialog.dismiss();
        }
        // On success the code waiter starts. If the field already holds four characters, the code
        // is submitted at once with true, unlike the false used by the typing and Done paths.
        fragment.startCodeWaiter();
        if (fragment.codeEdit.getText().toString().length() == 4) {
            fragment.submitCode(true);
        }
    }

    final AddWatchVerifyCodeFragment fragment;
}
