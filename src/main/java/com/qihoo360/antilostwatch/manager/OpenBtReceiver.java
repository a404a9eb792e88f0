package com.qihoo360.antilostwatch.manager;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

/**
 * Hears the answer of the open-Bluetooth dialog shown by DialogActivity. The receiver is removed
 * after the first answer; a refusal ("result" false) refreshes the monitor state so switches and
 * the notification show monitoring as still off. An acceptance was already handled by the dialog,
 * which enabled Bluetooth itself.
 */
class OpenBtReceiver extends BroadcastReceiver {
    final BluetoothMonitor monitor;

    OpenBtReceiver(BluetoothMonitor monitor) {
        this.monitor = monitor;
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        // Unregistered first, so only the first answer is handled even if more arrive.
        monitor.unregisterOpenBtReceiver();
        // A missing "result" extra counts as a refusal.
        if (!intent.getBooleanExtra("result", false)) {
            monitor.notifyMonitorUpdate();
        }
    }
}
