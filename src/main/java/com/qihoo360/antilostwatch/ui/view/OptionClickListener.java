/*
 * Click handler on an option list: opens the wish dialog for the chosen index and value, then
 * dismisses the option dialog.
 */
package com.qihoo360.antilostwatch.ui.view;

import android.view.View;

class OptionClickListener implements View.OnClickListener {
    final DeviceStateInfoView infoView;
    final int index;
    final String value;
    final CustomDialog dialog;

    OptionClickListener(DeviceStateInfoView infoView, int index, String value, CustomDialog dialog) {
        this.infoView = infoView;
        this.index = index;
        this.value = value;
        this.dialog = dialog;
    }

    public void onClick(View v) {
        infoView.showWishDialog(index, value);
        dialog.dismiss();
    }
}
