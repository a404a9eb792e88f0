/*
 * Set on an error dialog by ShowErrorDialogTask; when onError runs, it calls onDialogConfirm on
 * the bind task's listener, if one is set.
 */
package com.qihoo360.antilostwatch.manager;

class ErrorDialogCallback implements ErrorCallback {
    final ShowErrorDialogTask owner;

    ErrorDialogCallback(ShowErrorDialogTask owner) {
        this.owner = owner;
    }

    @Override
    public void onError() {
        if (owner.owner.callback != null) {
            owner.owner.callback.onDialogConfirm();
        }
    }
}
