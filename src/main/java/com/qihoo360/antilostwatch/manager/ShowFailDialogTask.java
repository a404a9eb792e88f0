/*
 * Shows the generic error for code -1, with type set to 2, on the bind task's activity.
 */
package com.qihoo360.antilostwatch.manager;

class ShowFailDialogTask implements Runnable {
    final BindDeviceTask owner;

    ShowFailDialogTask(BindDeviceTask owner) {
        this.owner = owner;
    }

    @Override
    public void run() {
        ErrorInfo errorInfo = ErrorHelper.createError(owner.activity, -1);
        errorInfo.type = 2;
        ErrorHelper.handleError(owner.activity, errorInfo);
    }
}
