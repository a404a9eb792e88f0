/*
 * Receiver owned by one UserItemView that turns connection broadcasts for its user into status
 * text, leaving the switch as it is. A connection-changed intent with status true shows success. A
 * status of false, or any failure intent, shows a text chosen by whether monitoring is on for the
 * user and whether Bluetooth is enabled.
 */
package com.qihoo360.antilostwatch.ui.activity.ble;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.qihoo360.antilostwatch.elder.R;

class UserStatusReceiver extends BroadcastReceiver {
    final UserItemView item;

    UserStatusReceiver(UserItemView userItemView) {
        this.item = userItemView;
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        if (intent != null) {
            if (item.connectedAction.equals(intent.getAction())) {
                if (item.user != null) {
                    // A missing status extra counts as false.
                    if (intent.getBooleanExtra("status", false)) {
                        item.statusView
                                .setText(R.string.bt_connect_monitor_success);
                    } else {
                        // With monitoring on, this shows the failed text if Bluetooth is enabled
                        // and the not-open text otherwise; with monitoring off, it shows the
                        // closed text.
                        if (item.monitorManager
                                .updateMonitorAutoConnectState(item.user.getId())) {
                            if (item.monitorManager.isBluetoothEnabled()) {
                                item.statusView
                                        .setText(R.string.bt_connect_monitor_failed);
                            } else {
                                item.statusView
                                        .setText(R.string.bt_not_open);
                            }
                        } else {
                            item.statusView.setText(R.string.bt_close_monitor);
                        }
                    }
                }
            }
            // Failure broadcasts use the same fallback as a false status but read no extra.
            if (item.failedAction.equals(intent.getAction())) {
                if (item.user != null) {
                    if (item.monitorManager.updateMonitorAutoConnectState(item.user.getId())) {
                        if (item.monitorManager.isBluetoothEnabled()) {
                            item.statusView.setText(R.string.bt_connect_monitor_failed);
                        } else {
                            item.statusView.setText(R.string.bt_not_open);
                        }
                    } else {
                        item.statusView.setText(R.string.bt_close_monitor);
                    }
                }
            }
        }
    }
}
