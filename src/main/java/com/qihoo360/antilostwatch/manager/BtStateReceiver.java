package com.qihoo360.antilostwatch.manager;

import android.bluetooth.BluetoothAdapter;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.qihoo360.antilostwatch.service.BluetoothLeService;

/**
 * Registered by EnableBtThread while it waits for the adapter to come on. On STATE_ON the wait
 * ends and the keep-alive service is restarted.
 */
class BtStateReceiver extends BroadcastReceiver {
    final BluetoothMonitor monitor;

    BtStateReceiver(BluetoothMonitor monitor) {
        this.monitor = monitor;
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        // ERROR is the default so that an intent without the extra is not read as on.
        int state = intent.getIntExtra(BluetoothAdapter.EXTRA_STATE, BluetoothAdapter.ERROR);
        if (state == BluetoothAdapter.STATE_ON) {
            onBluetoothOn(monitor);
        }
    }

    static void onBluetoothOn(BluetoothMonitor monitor) {
        // Only the first caller that finds the wait running finishes it; repeated STATE_ON
        // broadcasts do nothing.
        if (monitor.running.compareAndSet(true, false)) {
            // The timeout task is removed so that it does not run after the adapter is already on.
            monitor.handler.removeCallbacks(monitor.timeoutTask);
            unregister(monitor);
            BluetoothLeService.launchAction(monitor.context,
                    "com.qihoo360.antilostwatch.ACTION_RESTART_KEEP_LIVE");
            monitor.notifyMonitorUpdate();
        }
    }

    static void unregister(BluetoothMonitor monitor) {
        // unregisterReceiver throws when the receiver is not registered; that is logged and
        // ignored.
        try {
            monitor.context.unregisterReceiver(monitor.btStateReceiver);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
