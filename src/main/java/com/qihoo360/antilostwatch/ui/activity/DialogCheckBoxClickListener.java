/*
 * Confirm handler for the network-monitor dialog. It reads the checkbox state at click time,
 * stores it as the monitor-open-net flag through the application's password manager, and dismisses
 * the dialog.
 */
package com.qihoo360.antilostwatch.ui.activity;

import android.view.View;
import android.widget.CheckBox;

import com.qihoo360.antilostwatch.WatchApplication;

class DialogCheckBoxClickListener implements View.OnClickListener {
    final DialogActivity activity;
    final CheckBox checkBox;

    DialogCheckBoxClickListener(DialogActivity activity, final CheckBox checkBox) {
        this.activity = activity;
        this.checkBox = checkBox;
    }

    @Override
    public void onClick(View v) {
        WatchApplication.getPasswordManager().setMonitorOpenNet(this.checkBox.isChecked());
        this.activity.dialog.dismiss();
    }

}
