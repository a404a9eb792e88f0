/*
 * Builds an error description for a bind errcode with ErrorHelper, adjusts it for a few codes,
 * shows it, and then tells the listener that the dialog was shown.
 */
package com.qihoo360.antilostwatch.manager;

import com.qihoo360.antilostwatch.elder.R;

class ShowErrorDialogTask implements Runnable {
    final int errorCode;

    final BindDeviceTask owner;

    ShowErrorDialogTask(BindDeviceTask owner, int errorCode) {
        this.owner = owner;
        this.errorCode = errorCode;
    }

    @Override
    public void run() {
        ErrorInfo error = ErrorHelper.createError(owner.activity, errorCode);
        // Only these four codes get a callback that forwards dialog confirmation to the listener.
        if (errorCode == 16 || errorCode == 18 || errorCode == 19 || errorCode == 28) {
            error.callback = new ErrorDialogCallback(this);
        }

        if (errorCode == 12) {
            // For code 12 the message becomes an input prompt: role type 1 asks for the watch
            // code, and any other role asks for the admin code.
            int roleResIdRes = owner.roleType == 1 ? R.string.addwatch_plz_input_watch_code
                    : R.string.addwatch_plz_input_admin_code;
            error.message = owner.activity.getString(roleResIdRes);
        }

        ErrorHelper.handleError(owner.activity, error);
        if (owner.callback != null) {
            owner.callback.onDialogShown();
        }
    }
}
