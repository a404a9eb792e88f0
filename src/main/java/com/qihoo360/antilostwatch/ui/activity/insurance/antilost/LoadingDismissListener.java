/*
 * Closes the loading activity whenever the dialog it watches is dismissed, however the dismissal
 * happens.
 */
package com.qihoo360.antilostwatch.ui.activity.insurance.antilost;

import android.content.DialogInterface;

class LoadingDismissListener implements DialogInterface.OnDismissListener {
    final TaikangInsuredLoadingActivity activity;

    LoadingDismissListener(TaikangInsuredLoadingActivity taikangInsuredLoadingActivity) {
        this.activity = taikangInsuredLoadingActivity;
    }

    public void onDismiss(DialogInterface dialogInterface) {
        this.activity.finish();
    }
}
