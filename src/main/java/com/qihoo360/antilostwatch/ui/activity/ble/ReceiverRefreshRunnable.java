/*
 * Task that refreshes its receiver's activity switch and every row from the stored
 * Bluetooth-enabled flag, read when it runs.
 */
package com.qihoo360.antilostwatch.ui.activity.ble;

import com.qihoo360.antilostwatch.WatchApplication;

class ReceiverRefreshRunnable implements Runnable {
    final BtMonitorUpdateReceiver receiver;

    ReceiverRefreshRunnable(BtMonitorUpdateReceiver receiver) {
        this.receiver = receiver;
    }

    @Override
    public void run() {
        receiver.activity.updateSwitch(WatchApplication.getPasswordManager()
                .isBluetoothEnabled(), true);
    }
}
