/*
 * On click, asks infoView to query state for its current userId, read at click time, then
 * dismisses the dialog.
 */
package com.qihoo360.antilostwatch.ui.view;

import android.view.View;

class ConfirmDialogListener implements View.OnClickListener {
    final DeviceStateInfoView infoView;
    final CustomDialog dialog;

    ConfirmDialogListener(DeviceStateInfoView infoView, CustomDialog dialog) {
        this.infoView = infoView;
        this.dialog = dialog;
    }

    public void onClick(View v) {
        infoView.queryState(infoView.userId);
        dialog.dismiss();
    }
}
