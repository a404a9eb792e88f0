/*
 * Dialog button handler on the ring-setting screen that only dismisses the dialog it was built
 * with. The ring settings are left untouched.
 */
package com.qihoo360.antilostwatch.ui.activity;

import android.view.View;

import com.qihoo360.antilostwatch.ui.view.CustomDialog;

class RingDialogDismissClickListener implements View.OnClickListener {
    final DeviceRingSettingActivity activity;
    final CustomDialog dialog;

    RingDialogDismissClickListener(DeviceRingSettingActivity activity, final CustomDialog dialog) {
        this.activity = activity;
        this.dialog = dialog;
    }

    @Override
    public void onClick(View v) {
        dialog.dismiss();
    }
}
