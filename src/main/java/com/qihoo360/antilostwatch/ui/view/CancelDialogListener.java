package com.qihoo360.antilostwatch.ui.view;

import android.view.View;

class CancelDialogListener implements View.OnClickListener {
    final DeviceStateInfoView infoView;
    final CustomDialog dialog;

    CancelDialogListener(DeviceStateInfoView infoView, CustomDialog dialog) {
        this.infoView = infoView;
        this.dialog = dialog;
    }

    /**
     * Dismisses the dialog with no other effect.
     */
    public void onClick(View v) {
        dialog.dismiss();
    }
}
