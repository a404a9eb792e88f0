/*
 * Click handler for one user row that flips that user's auto-connect monitoring, saves the new
 * value under the user id and updates the status text. With Bluetooth enabled, turning monitoring
 * on also shows a toast naming the user, and either direction asks the service to restart
 * keep-live. With Bluetooth disabled, only the switch, the setting and the text change.
 */
package com.qihoo360.antilostwatch.ui.activity.ble;

import android.view.View;

import com.qihoo360.antilostwatch.elder.R;
import com.qihoo360.antilostwatch.manager.ToastUtil;
import com.qihoo360.antilostwatch.service.BluetoothLeService;

class ToggleMonitorListener implements View.OnClickListener {
    final UserItemView item;

    ToggleMonitorListener(UserItemView userItemView) {
        this.item = userItemView;
    }

    @Override
    public void onClick(View v) {
        // Selected means monitored now; the new state is its negation.
        boolean isMonitor = item.switchView.isSelected();
        if (item.monitorManager.isBluetoothEnabled()) {
            if (!isMonitor) {
                item.statusView.setText(R.string.bt_connecting_monitor);
                ToastUtil.showToast(
                        item.context,
                        String.format(item.context
                                .getString(R.string.bt_connect_promot),
                                item.user.getNameMemo()));
            } else {
                item.statusView.setText(R.string.bt_close_monitor);
            }
            item.switchView.setSelected(!isMonitor);
            item.monitorManager.updateMonitorAutoConnect(item.user.getId(),
                    !isMonitor);
            BluetoothLeService.launchAction(item.context,
                    "com.qihoo360.antilostwatch.ACTION_RESTART_KEEP_LIVE");
        } else {
            item.switchView.setSelected(!isMonitor);
            item.monitorManager.updateMonitorAutoConnect(item.user.getId(),
                    !isMonitor);
            item.statusView
                    .setText(!isMonitor ? R.string.bt_not_open
                            : R.string.bt_close_monitor);
        }
    }
}
