package com.qihoo360.antilostwatch.manager;

import android.os.Handler;
import android.view.View;
import android.widget.CheckBox;

import com.qihoo360.antilostwatch.WatchApplication;
import com.qihoo360.antilostwatch.ui.activity.MonitorStateListener;
import com.qihoo360.antilostwatch.ui.view.CustomDialog;

/**
 * Button of the in-place open-Bluetooth dialog: saves the check box, switches Bluetooth on and
 * closes the dialog, the same steps as DialogActivity's version of this dialog.
 */
class OpenBtDialogClickListener implements View.OnClickListener {
    final BluetoothMonitor monitor;
    final CheckBox checkBox;
    final MonitorStateListener listener;
    final Handler handler;
    final CustomDialog dialog;

    OpenBtDialogClickListener(BluetoothMonitor monitor, CheckBox checkBox,
                              MonitorStateListener listener, Handler handler, CustomDialog dialog) {
        this.monitor = monitor;
        this.checkBox = checkBox;
        this.listener = listener;
        this.handler = handler;
        this.dialog = dialog;
    }

    @Override
    public void onClick(View v) {
        // Stored whether checked or not, so an unchecked box replaces an earlier saved choice.
        WatchApplication.getPasswordManager().setMonitorOpenBt(checkBox.isChecked());
        // Bluetooth is requested before the dialog closes. The listener hears the outcome through
        // handler.
        monitor.enableBluetooth(listener, handler);
        dialog.dismiss();
    }
}
