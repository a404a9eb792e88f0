/*
 * Runs when an error dialog is shown, and calls PushService.stop only for codes 1 and 8. Code 3
 * shares the single-dialog guard, but no service stop happens for it here.
 */
package com.qihoo360.antilostwatch.manager;

import android.content.Context;
import android.content.DialogInterface;

import com.qihoo360.antilostwatch.service.PushService;

final class PushStartListener implements DialogInterface.OnShowListener {
    final ErrorInfo error;
    final Context context;
    
    PushStartListener(ErrorInfo error, Context context) {
        this.error = error;
        this.context = context;
    }
    @Override
    public void onShow(DialogInterface dialog) {
        if (error.code == 1 || error.code == 8) {
            PushService.stop(context);
        }
    }
}
