/*
 * Finishes the loading activity when its dialog is dismissed, so closing the dialog by any means
 * also closes the screen.
 */
package com.qihoo360.antilostwatch.ui.activity.insurance.antilost;

import android.content.DialogInterface;

class LoadingDialogDismissListener implements DialogInterface.OnDismissListener {
    final TaikangInsuredLoadingActivity activity;

    LoadingDialogDismissListener(TaikangInsuredLoadingActivity taikangInsuredLoadingActivity) {
        this.activity = taikangInsuredLoadingActivity;
    }

    public void onDismiss(DialogInterface dialogInterface) {
        this.activity.finish();
    }
}
