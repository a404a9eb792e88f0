/*
 * Click handler that sends the captured command name, intent code and value through
 * infoView.sendWish, then dismisses the confirmation dialog.
 */
package com.qihoo360.antilostwatch.ui.view;

import android.view.View;

class ConfirmCommandClickListener implements View.OnClickListener {
    final DeviceStateInfoView infoView;
    final String cmdName;
    final int intent;
    final String cmdValue;
    final CustomDialog dialog;

    ConfirmCommandClickListener(DeviceStateInfoView infoView, String cmdName, int intent, String cmdValue, CustomDialog dialog) {
        this.infoView = infoView;
        this.cmdName = cmdName;
        this.intent = intent;
        this.cmdValue = cmdValue;
        this.dialog = dialog;
    }

    /**
     * The send happens before the dismiss, so the dialog is still open while sendWish runs.
     */
    public void onClick(View v) {
        infoView.sendWish(cmdName, intent, cmdValue);
        dialog.dismiss();
    }
}
