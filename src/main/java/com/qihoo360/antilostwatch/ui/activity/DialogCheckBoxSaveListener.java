/*
 * Confirm handler for the Bluetooth-monitor dialog. It saves the checkbox state as the
 * monitor-open-BT flag, asks the Bluetooth monitor to enable Bluetooth, and dismisses the dialog.
 */
package com.qihoo360.antilostwatch.ui.activity;

import android.view.View;
import android.widget.CheckBox;

import com.qihoo360.antilostwatch.WatchApplication;
import com.qihoo360.antilostwatch.manager.BluetoothMonitor;

class DialogCheckBoxSaveListener implements View.OnClickListener{
	final DialogActivity activity;
	final CheckBox checkBox;

	DialogCheckBoxSaveListener(DialogActivity activity, final CheckBox checkBox) {
		this.activity = activity;
		this.checkBox = checkBox;
	}

	@Override
	public void onClick(View v) {
		WatchApplication.getPasswordManager().setMonitorOpenBt(this.checkBox.isChecked());
		// The callback reaches the dialog activity through this listener and broadcasts each
		// switch result. The activity's handler is passed along with it.
		MonitorStateListener listener = new DialogBtMonitorCallback(this);
		BluetoothMonitor.getInstance().enableBluetooth(listener, activity.handler);
		this.activity.dialog.dismiss();
	}
}
