/*
 * Runs when an error dialog is dismissed. For codes 1, 8 and 3 it clears ErrorHelper.dialogShowing
 * so that another such dialog may show, then it runs the error's callback if there is one.
 */
package com.qihoo360.antilostwatch.manager;

import android.content.DialogInterface;

final class ErrorDismissListener implements DialogInterface.OnDismissListener {
    final ErrorInfo error;
    
    ErrorDismissListener(ErrorInfo error) {
        this.error = error;
    }

    @Override
    public void onDismiss(DialogInterface dialog) {
        if (error.code == 1 
                || error.code == 8
                || error.code == 3) {
            ErrorHelper.dialogShowing = false;
        }
        if (error.callback != null)
            error.callback.onError();
    }
}
