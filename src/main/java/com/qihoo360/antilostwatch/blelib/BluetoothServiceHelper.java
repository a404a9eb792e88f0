/*
 * Holds the shared names and timings for the BLE connection code: broadcast action strings, an
 * extra key for passing a device address, three timeouts in milliseconds, and two static lookups
 * on a Context. One lookup returns the system Bluetooth adapter and the other reports whether the
 * device declares Bluetooth Low Energy support.
 */
package com.qihoo360.antilostwatch.blelib;

import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothManager;
import android.content.Context;
import android.content.pm.PackageManager;

public class BluetoothServiceHelper {
    
    public final static String ACTION_GATT_AUTO_DISCONNECTED = "com.qihoo360.antilostwatch.ACTION_GATT_AUTO_DISCONNECTED";
    public final static String ACTION_GATT_CONNECTED = "com.qihoo360.antilostwatch.ACTION_GATT_CONNECTED";
    public final static String ACTION_GATT_DISCONNECTED = "com.qihoo360.antilostwatch.ACTION_GATT_DISCONNECTED";
    public final static String ACTION_GATT_CONNECT_FAILED = "com.qihoo360.antilostwatch.ACTION_GATT_CONNECT_FAILED";
    public final static String ACTION_DATA_AVAILABLE = "com.qihoo360.antilostwatch.ACTION_DATA_AVAILABLE";
    public final static String ACTION_STOP_SERVICE = "com.qihoo360.antilostwatch.ACTION_STOP_SERVICE";
    public final static String ACTION_MONITOR_RSSI_BATTERY = "com.qihoo360.antilostwatch.ACTION_MONITOR_RSSI_BATTERY";
    public final static String ACTION_GATT_CONNECT_INVAILED_DEVICE = "com.qihoo360.antilostwatch.ACTION_GATT_CONNECT_INVAILED_DEVICE";
    public final static String ACTION_RESTART_KEEP_LIVE = "com.qihoo360.antilostwatch.ACTION_RESTART_KEEP_LIVE";
    public static final String ACTION_GATT_CONNECTED_PRESEDO = "com.qihoo360.antilostwatch.ACTION_GATT_CONNECTED_PRESEDO";
    /**
     * Timeouts are in milliseconds: 10 000 ms to connect, 60 000 ms between reconnects and 5 000
     * ms for a scan, which ConnectHandlerThread ends with a delayed message.
     */
    public final static int CONNECT_TIMEOUT = 1000 * 10;
    public final static int RECONNECT_DURATION = 1000 * 60;
    public final static int SCAN_TIMEOUT = 1000 * 5;
    
    public final static String EXTRA_DEVICE_ADDRESS = "com.qihoo360.antilostwatch.EXTRA_DEVICE_ADDRESS";
    
    /**
     * 获取蓝牙适配器
     * @param context  android系统上下文
     */
    public static BluetoothAdapter getBluetoothAdapter(Context context) {
        // The adapter is read from the BLUETOOTH_SERVICE system service. ConnectHandlerThread
        // calls this with the application context.
        BluetoothManager mBluetoothManager = (BluetoothManager) context.getSystemService(Context.BLUETOOTH_SERVICE);
        return mBluetoothManager.getAdapter();
    }
    /**
     * 检测手机系统是否支持蓝牙
     * @param context android系统上下文
     */
    public static boolean isSupportBLE(Context context) {
        // Checks the Low Energy feature flag specifically, not classic Bluetooth.
        return context.getPackageManager().hasSystemFeature(PackageManager.FEATURE_BLUETOOTH_LE);
    }
   
}
