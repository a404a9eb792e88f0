/*
 * Bind-dialog listener for the verify-code fragment. Confirming the dialog finishes the screen,
 * showing it reschedules focus, and a failure report does nothing.
 */
package com.qihoo360.antilostwatch.ui.activity;

class VerifyStateCallback implements com.qihoo360.antilostwatch.manager.BindListener {

    VerifyStateCallback(AddWatchVerifyCodeFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onDialogConfirm() {
        fragment.dismissAndFinish();
    }

    @Override
    public void onDialogShown() {
        fragment.scheduleFocus();
    }

    @Override
    public void onFailed() {
    }

    final AddWatchVerifyCodeFragment fragment;
}
