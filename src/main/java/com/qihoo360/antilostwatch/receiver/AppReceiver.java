/*
 * Reacts to system broadcasts for time changes, unlock, boot and connectivity by resetting the
 * stored device-list update time or by starting, checking or informing the push service. On boot
 * the BLE keep-live action is sent only when the device supports BLE. Connectivity changes reach
 * PushService only once a network is fully connected or disconnected, and carry the access point's
 * BSSID when Wi-Fi monitoring is enabled and the joined SSID matches a configured network.
 */
package com.qihoo360.antilostwatch.receiver;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.wifi.WifiConfiguration;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;
import android.text.TextUtils;

import com.qihoo360.antilostwatch.WatchApplication;
import com.qihoo360.antilostwatch.blelib.BluetoothServiceHelper;
import com.qihoo360.antilostwatch.manager.CommonUtils;
import com.qihoo360.antilostwatch.manager.SettingsStore;
import com.qihoo360.antilostwatch.service.BluetoothLeService;
import com.qihoo360.antilostwatch.service.PushService;

import java.util.List;

public class AppReceiver extends BroadcastReceiver {

    /**
     * Asks BluetoothLeService to handle ACTION_RESTART_KEEP_LIVE; on boot it is called with the
     * application context.
     */
    private void restartKeepLive(Context context) {
        BluetoothLeService.launchAction(context,
                "com.qihoo360.antilostwatch.ACTION_RESTART_KEEP_LIVE");
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        String action = intent.getAction();

        if (Intent.ACTION_TIME_CHANGED.equals(action)
                || Intent.ACTION_TIMEZONE_CHANGED.equals(action)) {
            // 修改时间则重置设备列表更新时间
            SettingsStore setting = WatchApplication.getPasswordManager();
            setting.setDeviceListUpdateTime(0L);
        } else if (Intent.ACTION_USER_PRESENT.equals(action)) {
            PushService.check(WatchApplication.appContext);
        } else if (Intent.ACTION_BOOT_COMPLETED.equals(action)) {

            // 启动推送服务
            PushService.start(WatchApplication.appContext);

            // 启动通信防丢服务
            if (BluetoothServiceHelper.isSupportBLE(context)) {
                restartKeepLive(WatchApplication.appContext);
            }
        } else if (ConnectivityManager.CONNECTIVITY_ACTION.equals(action)) {
            // Without the network-info extra the broadcast is ignored.
            NetworkInfo netInfo = intent
                    .getParcelableExtra(ConnectivityManager.EXTRA_NETWORK_INFO);

            if (netInfo != null) {
                boolean isConnected = false;
                if (netInfo.getState() == NetworkInfo.State.CONNECTED) { // 网络已连接
                    isConnected = true;
                    // 判断连接的wifi是否存在于已配置列表中
                    if (CommonUtils.isWifiMonitorEnabled(context)) {

                        WifiManager wifiMgr = (WifiManager) context
                                .getSystemService(Context.WIFI_SERVICE);
                        if (wifiMgr != null) {
                            List<WifiConfiguration> wifiList = wifiMgr
                                    .getConfiguredNetworks();
                            WifiInfo wifiInfo = wifiMgr.getConnectionInfo();
                            final String wifiName = wifiInfo.getSSID();
                            final String macAddr = wifiInfo.getBSSID();
                            // When the SSID equals a configured entry's SSID, the notification is
                            // sent with the BSSID and the method returns at once, so
                            // notifyNetworkChanged below is not also called. If no entry matches,
                            // or Wi-Fi monitoring is off, a connected network falls through to the
                            // plain notification with true.
                            if (!TextUtils.isEmpty(wifiName) && wifiList != null) {
                                for (WifiConfiguration wifiConfig : wifiList) {
                                    if (wifiName.equals(wifiConfig.SSID)) {
                                        PushService
                                                .notifyNetworkChangedWithMac(
                                                        context, isConnected,
                                                        macAddr);
                                        return;
                                    }
                                }
                            }
                        }
                    }
                } else if (netInfo.getState() != NetworkInfo.State.DISCONNECTED) { // 网络连接中或正在断开，等待下个广播
                    // DISCONNECTED falls through with isConnected still false; any other state
                    // returns here without notifying.
                    return;
                }

                // 通知推送服务网络状态变化
                PushService.notifyNetworkChanged(context,
                        isConnected);
            }
        }
    }
}
