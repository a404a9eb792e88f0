/*
 * Keeps Bluetooth LE watches connected in the background and reports their link state through
 * settings, broadcasts and the server. It also uploads location records for the watches that are
 * linked. Each start command passes the support, setting, session and Bluetooth checks.
 * syncDevices then reconciles the database's Bluetooth users with DevicesManager and sends
 * numbered messages to ConnectHandlerThread to add or drop addresses. The connect, lost and
 * disconnect callbacks keep connectedUsers, the shared in-memory list of linked users, in step and
 * start or cancel the worker thread's alarm. Location fixes trigger a Wi-Fi scan, a delayed
 * location task and a 60-second scan task, and network work runs on a lazily created thread pool.
 */
package com.qihoo360.antilostwatch.service;

import android.app.AlarmManager;
import android.app.PendingIntent;
import android.app.Service;
import android.bluetooth.BluetoothAdapter;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.wifi.ScanResult;
import android.net.wifi.WifiManager;
import android.os.IBinder;
import android.os.Message;
import android.os.SystemClock;
import android.telephony.TelephonyManager;
import android.text.TextUtils;

import com.amap.api.location.AMapLocation;
import com.j256.ormlite.android.apptools.OpenHelperManager;
import com.qihoo360.antilostwatch.WatchApplication;
import com.qihoo360.antilostwatch.blelib.BluetoothServiceHelper;
import com.qihoo360.antilostwatch.blelib.ConnectHandlerThread;
import com.qihoo360.antilostwatch.blelib.DeviceInfo;
import com.qihoo360.antilostwatch.blelib.DeviceStatus;
import com.qihoo360.antilostwatch.blelib.DevicesManager;
import com.qihoo360.antilostwatch.dao.MyDBHelper;
import com.qihoo360.antilostwatch.dao.model.User;
import com.qihoo360.antilostwatch.elder.R;
import com.qihoo360.antilostwatch.manager.CommonUtils;
import com.qihoo360.antilostwatch.manager.PaymentEvent;
import com.qihoo360.antilostwatch.manager.ServerApi;
import com.qihoo360.antilostwatch.manager.SettingsStore;
import com.qihoo360.antilostwatch.manager.StatusHolder;
import com.qihoo360.antilostwatch.manager.ToastUtil;
import com.qihoo360.antilostwatch.ui.activity.DialogActivity;

import java.sql.SQLException;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Date;
import java.util.Iterator;
import java.util.List;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

import org.json.JSONObject;

/**
 * Bluetooth service for connecting Bluetooth LE devices in background.
 */

public class BluetoothLeService extends Service {

    /**
     * Users whose watch is currently linked, matched to devices by Bluetooth address. Entries are
     * added in onDeviceConnected and removed on loss, disconnect, unbind or destroy.
     */
    List<User> connectedUsers = new ArrayList<User>();
    private BleHandler handler;
    BluetoothAdapter bluetoothAdapter;
    SettingsStore settings;
    private DevicesManager devicesManager;
    private ConnectHandlerThread connectHandlerThread;
    /**
     * Latest fix stored by onLocationUpdated, used only for the coordinates in uploadLinkState.
     * While it is null those coordinates are sent as zero.
     */
    private AMapLocation lastLocation = null;
    private WifiManager wifiManager = null;
    private TelephonyManager telephonyManager = null;
    /**
     * Up to five access points carried between calls of collectDeviceData, so that the same access
     * points keep being reported while they are still in range.
     */
    private List wifiScanResults = new ArrayList();
    /**
     * When true, onDestroy cancels the keep-alive alarm instead of relaunching the service.
     * scheduleKeepAlive resets it to false on every successful start.
     */
    private boolean stopAfterRestart = false;
    /**
     * Created lazily by getExecutor and shut down in onDestroy. logLinkState and
     * submitLocationRecord check it so that they skip network calls once it has been shut down.
     */
    private ExecutorService executor = null;
    private boolean stopping = false;
    private final IBinder binder = new LocalBinder(this);
    private BroadcastReceiver stateReceiver = new BleStateReceiver(this);
    private BroadcastReceiver gattReceiver = new GattBroadcastReceiver(this);
    /**
     * Date objects reused for the step and calorie reset check in collectDeviceData, so no new
     * Date is created for each device.
     */
    private Date deviceLastTime = new Date();
    private Date now = new Date();

    public static void launchAction(Context context, String action) {
        launchAction(context, action, false);
    }

    /**
     * Does nothing when there is no session id or the device lacks BLE support. resetTryTime is
     * only read back in onStartCommand, and only for the restart keep-alive action.
     */
    public static void launchAction(Context context, String action, boolean resetTryTime) {
        String sessionId = CommonUtils.getSessionId(context);

        if (!TextUtils.isEmpty(sessionId) && BluetoothServiceHelper.isSupportBLE(context)) {
            Intent intent = new Intent(context, BluetoothLeService.class);
            intent.setAction(action);
            intent.putExtra("resetTryTime", resetTryTime);
            context.startService(intent);
        }
    }

    final void requestConnectAll() {
        // Sends message code 8 to the connect thread. onDestroy calls this during teardown.
        connectHandlerThread.ObtainMessage(8).sendToTarget();
    }

    final void clearLastLocation() {
        lastLocation = null;
    }

    void sendLocationMessage(AMapLocation location) {
        handler.obtainMessage(1, location).sendToTarget();
    }

    /**
     * Stores the state and sends two broadcasts: a general one that carries uid and status, and a
     * per-user one with the user id appended to its action, so a listener for one user needs no
     * filtering. It then queues LinkStateTask on the executor.
     */
    void onUserLinkChanged(User user, boolean conn) {
        settings.updateBleConnectState(user.getId(), conn);

        Intent intent = new Intent("com.qihoo360.antilostwatch.elder.ACTION_CONNECTED_CHANGED");
        intent.putExtra("uid", user.getId());
        intent.putExtra("status", conn);
        sendBroadcast(intent);

        intent = new Intent("com.qihoo360.antilostwatch.elder.ACTION_CONNECTED_CHANGED" + user.getId());
        intent.putExtra("status", conn);
        sendBroadcast(intent);

        LinkStateTask task = new LinkStateTask(this, user, conn);
        getExecutor().execute(task);
    }

    /**
     * Submits a type-5 PaymentEvent only when alarms are not suppressed, the user has not closed
     * Bluetooth themselves and isAlarmInSz is set. Any provider other than "lbs" counts as GPS.
     * With no stored location, lat, lon and rad are all 0 and isGps is false.
     */
    void uploadLinkState(User user) {
        if (!CommonUtils.isAlarmSuppressed() && !settings.isSelfCloseBt()) {
            double lat = 0;
            double lon = 0;
            double rad = 0;
            boolean isGps = false;

            if (lastLocation != null) {
                lat = lastLocation.getLatitude();
                lon = lastLocation.getLongitude();
                rad = lastLocation.getAccuracy();
                isGps = !"lbs".equals(lastLocation.getProvider());
            }

            if (settings.isAlarmInSz()) {
                PaymentEvent payment = new PaymentEvent(user, 0, 0, 0, "", true, "", lat, lon, rad, isGps,
                        5, false);
                CommonUtils.submitEvent(this, payment);
            }
        }
    }

    /**
     * Posts the link flag as 1 or 0. For a connected user with id 42 the parameters are
     * "device_id=42&is_link=1". Nothing is sent after executor shutdown or without a network.
     */
    void logLinkState(final User user, boolean conn) {
        if (executor != null && !executor.isShutdown() && CommonUtils.isNetworkAvailable(getApplicationContext())) {
            String param = String.format("device_id=%s&is_link=%d", user.getId(), conn ? 1 : 0);
            ServerApi.post("bt_link_state", param);
        }
    }

    /**
     * devicesCount is read before step 2 adds devices, so it counts only devices known before this
     * sync. Step 3 lowers it only for unbound devices that had a linked user. Example: one known
     * device whose user was unbound while connected, and no new device. The count goes from 1 to
     * 0, connectedUsers is cleared and the service stops with its keep-alive cancelled.
     */
    void syncDevices(boolean resetTryTime) {
        String appSession = WatchApplication.getPreferences().getAppSession();

        try {
            List list = getDbHelper().getUserDao().queryBuilder()
                    .where().eq("isBt", 1).and().eq("qid", appSession).query();
            List devices = devicesManager.getDeviceList();
            int devicesCount = devices.size();

            //1.检查用户是否开启了自动连接，没有开启自动连接的设备从连接列表中删除
            Iterator it = list.iterator();
            while (it.hasNext()) {
                User user = (User) it.next();
                // After this loop the list holds only auto-connect users, so step 3 treats the
                // devices of filtered-out users as unbound too.
                if (!settings.updateMonitorAutoConnectState(user.getId())) {
                    it.remove();
                }
            }

            //2.用户数据库中的用户如果不存在，则添加
            boolean newDeviceAdded = false;
            it = list.iterator();
            while (it.hasNext()) {
                User user = (User) it.next();
                // Devices are keyed by Bluetooth address. A new DeviceInfo gets the user's
                // password and the connect thread's handler.
                DeviceInfo info = devicesManager.getDevice(user.getBtAddress());
                if (info == null) {
                    devicesManager.addDevice(new DeviceInfo(getApplicationContext(), connectHandlerThread.getHandler(),
                            user.getBtAddress(), user.getBtPassword()));
                    newDeviceAdded = true;
                }
            }

            //3.删除已经解绑的设备
            if (devicesCount != 0) {
                // Unbound devices are collected first and handled afterwards, so the device list
                // is not changed while it is being iterated.
                List unbindDevices = new ArrayList();
                boolean isUnbind;
                Iterator itOfDev = devices.iterator();
                while (itOfDev.hasNext()) {
                    DeviceInfo info = (DeviceInfo) itOfDev.next();
                    isUnbind = true;
                    Iterator itOfUser = list.iterator();
                    while (itOfUser.hasNext()) {
                        User user = (User) itOfUser.next();
                        if (info.getAddress().equals(user.getBtAddress())) {
                            isUnbind = false;
                            break;
                        }
                    }
                    if (isUnbind) {
                        unbindDevices.add(info);
                    }
                }

                if (unbindDevices.size() != 0) {
                    itOfDev = unbindDevices.iterator();
                    while (itOfDev.hasNext()) {
                        DeviceInfo device = (DeviceInfo) itOfDev.next();
                        Iterator itOfUser = connectedUsers.iterator();
                        while (itOfUser.hasNext()) {
                            User user = (User) itOfUser.next();
                            if (user.getBtAddress().equals(device.getAddress())) {
                                // Removing from connectedUsers inside its own iteration is
                                // followed at once by break, so the iterator is never advanced
                                // after the change.
                                connectedUsers.remove(user);
                                onUserLinkChanged(user, false);
                                devicesCount--;
                                break;
                            }
                        }
                        // Message code 7 with the address in obj is sent for every unbound device,
                        // whether or not it had a linked user.
                        Message msg = connectHandlerThread.ObtainMessage(7);
                        msg.obj = device.getAddress();
                        msg.sendToTarget();
                    }
                    unbindDevices.clear();
                }
            }

            //有新的设备时通知连接线程
            if (newDeviceAdded) {
                connectHandlerThread.ObtainMessage(0).sendToTarget();

                //本地没有连接的设备且网络不可用时，提示开启网络，每天最多一次
                if (connectedUsers.size() == 0 && !CommonUtils.isNetworkAvailable(getApplicationContext())
                        && !settings.isMonitorOpenNet()) {
                    // The stored date is compared with today's formatted date. If they are equal,
                    // the prompt has already been shown today. isMonitorOpenNet turns the prompt
                    // off entirely.
                    String lastDate = settings.getMonitorOpenNetDate();
                    String currDate = CommonUtils.formatDate(System.currentTimeMillis());
                    if (!lastDate.equals(currDate)) {
                        Intent intent = new Intent(getApplicationContext(), DialogActivity.class);
                        intent.putExtra("msgType", 2);
                        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                        startActivity(intent);

                        // The date is saved after the dialog is launched, which limits the prompt
                        // to one per formatted date.
                        settings.setMonitorOpenNetDate(currDate);
                    }
                }
            } else {
                //蓝牙设备数为0时，停止服务
                if (devicesCount == 0) {
                    connectedUsers.clear();
                    stopSelfWithFlag(true);
                } else if (resetTryTime) {
                    //还有未连接的设备时，重置重连
                    if (list.size() > connectedUsers.size()) {
                        // Example: three auto-connect users with one linked gives 3 > 1, so
                        // message code 10 is sent. With every user linked, nothing is sent.
                        connectHandlerThread.ObtainMessage(10).sendToTarget();
                    }
                }
            }

            devices.clear();

            list.clear();
        } catch (SQLException e) {
            // The only query is the first statement, so a database failure abandons the whole
            // sync: no device is added or dropped and the service does not stop.
            e.printStackTrace();
        }
    }

    /**
     * Goes through startService so that onStartCommand handles the stop action. The tag extra "t"
     * is not read in this class.
     */
    public static void requestStop(Context context, String tag) {
        if (BluetoothServiceHelper.isSupportBLE(context)) {
            Intent intent = new Intent(context, BluetoothLeService.class);
            intent.setAction("com.qihoo360.antilostwatch.ACTION_STOP_SERVICE");
            intent.putExtra("t", tag);
            context.startService(intent);
        }
    }

    /**
     * Passing true cancels the alarm now and makes onDestroy skip the relaunch. Every caller in
     * this class passes true.
     */
    private void stopSelfWithFlag(boolean restart) {
        stopAfterRestart = restart;
        if (restart) {
            cancelKeepAlive();
        }
        stopSelf();
    }

    /**
     * The location is stored first so that uploadLinkState sees it. The Wi-Fi scan starts before
     * the location task is posted, so results can arrive during the 2-second delay.
     */
    void onLocationUpdated(AMapLocation location) {
        //记住当前位置
        lastLocation = location;

        //wifi扫描
        if (wifiManager.isWifiEnabled()) {
            wifiManager.startScan();
        }

        // Each fix reposts the scan task, so it runs only after 60 seconds pass without a new
        // location.
        scheduleScanTask();

        //处理位置打点
        postLocationTask(location);
    }

    /**
     * One task object is reused. A pending run is cancelled and given the new location, so a burst
     * of fixes collapses into one run with the latest fix. The delay is 2 s when Wi-Fi is on and
     * zero otherwise.
     */
    void postLocationTask(AMapLocation location) {
        if (locationTask == null) {
            locationTask = new BleLocationTask(this, location);
        } else {
            handler.removeCallbacks(locationTask);
            locationTask.setLocation(location);
        }
        //delay 2s收集wifi打点数据
        handler.postDelayed(locationTask, wifiManager.isWifiEnabled() ? 2000L : 0L);
    }

    private BleLocationTask locationTask = null;

    /**
     * Returns the element of list with the same BSSID as result. It returns null when either
     * argument is null or nothing matches.
     */
    private ScanResult findMatchingScanResult(List list, ScanResult result) {
        if (list != null && result != null) {
            Iterator it = list.iterator();
            while (it.hasNext()) {
                ScanResult res = (ScanResult) it.next();
                if (res.BSSID.equals(result.BSSID)) {
                    return res;
                }
            }
        }
        return null;
    }

    /**
     * Wi-Fi data is gathered only when the cell info is complete, meaning count, index and label
     * are all non-empty. Otherwise enabled stays false and the shorter upload format is used. Any
     * NullPointerException in the body is swallowed, and no record is sent for the rest of that
     * call.
     */
    void collectDeviceData(AMapLocation location) {
        try {
            if (devicesManager != null) {
                //1.获取基站信息
                int mLevel = wifiScanResults.size();
                boolean status = false;
                String wifiData = "";
                StatusHolder holder = CommonUtils.getCellInfo(telephonyManager);
                // holder.count, holder.index and holder.label are kept as mac, lac and ci and
                // later copied into params total, index and address.
                int mac = holder.count;
                int lac = holder.index;
                String ci = holder.label;

                if (lac != 0 && !TextUtils.isEmpty(ci) && mac != 0) {
                    status = true;
                }

                //wifi mac地址以及信号强度
                if (status) {
                    if (wifiManager.isWifiEnabled()) {
                        List wifiScans = wifiManager.getScanResults();
                        // The comparator's order decides which new access points fill the free
                        // slots.
                        Collections.sort(wifiScans, new ScanResultLevelComparator(this));
                        int maxLevel = 5;

                        //优先保留上次记录且仍能扫描到的wifi，不足5个时用新的扫描结果补足
                        List wifiTmp = new ArrayList();
                        ScanResult result = null;
                        // Example: kept [A,B,C], sorted scan [B,D,E,F,A]. A and B are found and C
                        // is dropped, leaving [A,B] and a scan of [D,E,F]. Filling up to five
                        // gives [A,B,D,E,F].
                        if (wifiScanResults.size() != 0) {
                            //1.上次记录的wifi仍然存在，加入新的列表中，同时从扫描结果中删除
                            Iterator it = wifiScanResults.iterator();
                            while (it.hasNext()) {
                                result = (ScanResult) it.next();
                                ScanResult curResult = findMatchingScanResult(wifiScans, (ScanResult) result);
                                if (curResult != null) {
                                    // The fresh scan entry replaces the old one, so its level
                                    // reflects the latest scan.
                                    wifiTmp.add(curResult);
                                    wifiScans.remove(curResult);
                                }
                            }

                            //2.判断wifiTmp元素数量是否小于5，小于5则从扫描结果中补足
                            wifiScanResults.clear();
                            wifiScanResults.addAll(wifiTmp);
                            wifiTmp.clear();
                            if (wifiScanResults.size() < maxLevel) {
                                it = wifiScans.iterator();
                                while (it.hasNext()) {
                                    result = (ScanResult) it.next();
                                    wifiScanResults.add(result);
                                    if (wifiScanResults.size() >= maxLevel) {
                                        break;
                                    }
                                }
                            }
                        } else if (wifiScans.size() > 0) {
                            if (wifiScans.size() >= maxLevel) {
                                // On the first run, with nothing kept, the top five of the sorted
                                // scan are taken, or fewer if the scan is shorter.
                                wifiScanResults.addAll(wifiScans.subList(0, maxLevel));
                            } else {
                                wifiScanResults.addAll(wifiScans.subList(0, wifiScans.size()));
                            }
                        }
                        wifiScans.clear();

                        mLevel = wifiScanResults.size();
                        StringBuilder sb = new StringBuilder();
                        ScanResult _res = null;
                        if (mLevel > 0) {
                            Iterator it = wifiScanResults.iterator();
                            while (it.hasNext()) {
                                _res = (ScanResult) it.next();
                                // Each access point is written as BSSID#level#SSID followed by
                                // "|", and the trailing bar is cut off. Two access points give
                                // "a#-40#x|b#-60#y".
                                sb.append(String.format("%s#%s#%s|", _res.BSSID, _res.level, _res.SSID));
                            }

                            String tmp = sb.toString();
                            wifiData = sb.substring(0, tmp.length() - 1);
                        }
                    } else {
                        //wifi未开启，清理list
                        wifiScanResults.clear();
                        mLevel = 0;
                        wifiData = "";
                    }
                }


                //2.获取实时手表数据
                List list = devicesManager.getDeviceList();
                // now is set once per call and shared by every device in the loop.
                now.setTime(System.currentTimeMillis());

                if (list != null) {
                    Iterator it = list.iterator();
                    while (it.hasNext()) {
                        DeviceInfo info = (DeviceInfo) it.next();
                        String userId = "";
                        // Only devices with a linked user of the same address are uploaded. The
                        // rest are skipped.
                        Iterator it1 = connectedUsers.iterator();
                        while (it1.hasNext()) {
                            User user = (User) it1.next();
                            if (user.getBtAddress().equals(info.getAddress())) {
                                userId = user.getId();
                                break;
                            }
                        }

                        if (!TextUtils.isEmpty(userId)) {
                            int battery = info.getBattery();
                            int step = info.getStep();
                            int cal = info.getCal();

                            ServiceParams params = new ServiceParams();
                            params.context = getApplicationContext();
                            params.name = userId;
                            params.type = "lbs".equals(location.getProvider()) ? 0 : 1; //0 -> lbs, 1 -> gps
                            // params reuses generic fields: id holds battery, status holds step,
                            // count holds calories and width holds the link flag. height is the
                            // accuracy truncated to int and scale is the speed.
                            // submitLocationRecord reads them back under these names.
                            params.id = battery;
                            params.status = step;
                            params.count = cal;
                            params.width = 1;

                            params.latitude = location.getLatitude();
                            params.longitude = location.getLongitude();

                            params.index = lac;
                            params.total = mac;
                            params.address = ci;
                            params.level = mLevel;
                            params.message = wifiData;
                            params.enabled = status;
                            params.height = (int) location.getAccuracy();
                            params.scale = location.getSpeed();

                            // For a connected device with nonzero battery, step and calories are
                            // zeroed when the last data's weekday differs from now's, or when the
                            // last time falls between 1:00 and 1:05. Last data at 01:03 is zeroed.
                            // A device that is not connected sends zero battery, which makes
                            // submitLocationRecord skip it.
                            if (info.getStatus() == DeviceStatus.CONNECTED) {
                                if (battery != 0) {
                                    //数据不是今天的，或在凌晨1点刚过时，步数和卡路里清零
                                    deviceLastTime.setTime(info.getLastTime());
                                    if (now.getDay() != deviceLastTime.getDay() ||
                                            (deviceLastTime.getHours() == 1 && deviceLastTime.getMinutes() <= 5)) {
                                        params.status = 0;
                                        params.count = 0;
                                    }
                                }
                            } else {
                                params.id = 0;
                                params.status = 0;
                                params.count = 0;
                                params.width = 0;
                            }

                            uploadLocationRecord(params);
                        }
                    }
                }
            }
        } catch (NullPointerException e) {

        }
    }

    void uploadLocationRecord(ServiceParams params) {
        // BleConfigTask receives the service twice and runs on the shared pool, off the calling
        // thread.
        BleConfigTask task = new BleConfigTask(this, this, params);
        getExecutor().execute(task);
    }

    void submitLocationRecord(final ServiceParams params) {
        // Requires a live executor, nonzero battery in params.id and a network. enabled selects
        // the long format that adds cell and Wi-Fi fields. Any exception is swallowed with no
        // retry, including a response that is not valid JSON.
        if (executor != null && !executor.isShutdown() && params.id != 0 && CommonUtils.isNetworkAvailable(params.context.getApplicationContext())) {
            try {
                String url;
                String param;
                String response;

                if (params.enabled) {
                    url = "loc_submit";
                    param = String.format("device_id=%s&time=%s&lat=%s&lng=%s&is_gps=%d&is_bt_linked=%d&br=%d&step=%d&cal=%d&mnc=%s" +
                                    "&lac=%d&ci=%d&wifi_count=%d&wifi_data=%s&rad=%d",
                            params.name, CommonUtils.formatTime(System.currentTimeMillis()), params.latitude, params.longitude,
                            params.type, params.width, params.id, params.status, params.count, params.address,
                            params.total, params.index, params.level, params.message, params.height);
                    response = ServerApi.post(url, param);
                } else {
                    url = "loc_submit";
                    param = String.format("device_id=%s&time=%s&lat=%s&lng=%s&is_gps=%d&is_bt_linked=%d&br=%d&step=%d&cal=%d&rad=%d",
                            params.name, CommonUtils.formatTime(System.currentTimeMillis()), params.latitude, params.longitude,
                            params.type, params.width, params.id, params.status, params.count, params.height);
                    response = ServerApi.post(url, param);
                }

                JSONObject obj = new JSONObject(response);
            } catch (Exception e) {
            }
        }
    }


    /**
     * Builds a new cached pool when the field is null or shut down. A task queued after
     * onDestroy's shutdown therefore creates a fresh pool.
     */
    private ExecutorService getExecutor() {
        if (executor == null || executor.isShutdown()) {
            executor = Executors.newCachedThreadPool();
        }
        return executor;
    }

    private BleConnectTask scanTask = null;

    /**
     * One task object is reused, and a pending run is removed before the 60-second repost.
     */
    private void scheduleScanTask() {
        if (scanTask == null) {
            scanTask = new BleConnectTask(this);
        } else {
            handler.removeCallbacks(scanTask);
        }
        handler.postDelayed(scanTask, 60000L);
    }

    /**
     * Looks in connectedUsers first. Otherwise it queries the database for a Bluetooth user of the
     * current session with this address and keeps any match. An unknown address does nothing. A
     * user who is already linked still goes through the alarm start, the link change and the toast
     * again.
     */
    void onDeviceConnected(String address) {
        boolean find = false;
        User user = null;

        Iterator it = connectedUsers.iterator();
        while (it.hasNext()) {
            User current = (User) it.next();
            if (current.getBtAddress().equals(address)) {
                user = current;
                find = true;
                break;
            }
        }

        if (!find) {
            String appSession = WatchApplication.getPreferences().getAppSession();
            try {
                User tmp = getDbHelper().getUserDao().queryBuilder()
                        .where().eq("isBt", 1).and().eq("qid", appSession).and().eq("btAddress", address)
                        .queryForFirst();
                user = tmp;
                if (user != null) {
                    connectedUsers.add(user);
                }
            } catch (SQLException e) {
                e.printStackTrace();
            }
        }

        if (user != null) {
            workerThread.startAlarm();

            onUserLinkChanged(user, true);

            ToastUtil.showToast(this, getString(R.string.connected_monitor, user.getNameMemo()));
        }
    }

    /**
     * The PendingIntent must match scheduleKeepAlive's exactly, with the same class, action and
     * request code 3001, or cancel would not find the alarm.
     */
    public void cancelKeepAlive() {
        Intent intent = new Intent();
        intent.setClass(this, BluetoothLeService.class);
        intent.setAction("com.qihoo360.antilostwatch.ACTION_RESTART_KEEP_LIVE");
        PendingIntent pendingIntent = PendingIntent.getService(this, 3001, intent, PendingIntent
                .FLAG_UPDATE_CURRENT);
        AlarmManager am = (AlarmManager) getSystemService(ALARM_SERVICE);
        am.cancel(pendingIntent);
    }

    /**
     * Starts with a wakeup alarm on elapsed realtime: first fire 5 minutes (300000 ms) from now,
     * then every 5 minutes. The same request code with FLAG_UPDATE_CURRENT means each start
     * replaces the earlier alarm instead of adding one.
     */
    private void scheduleKeepAlive() {
        stopAfterRestart = false;
        Intent intent = new Intent();
        intent.setClass(this, BluetoothLeService.class);
        intent.setAction("com.qihoo360.antilostwatch.ACTION_RESTART_KEEP_LIVE");
        PendingIntent pendingIntent = PendingIntent.getService(this, 3001, intent, PendingIntent
                .FLAG_UPDATE_CURRENT);
        AlarmManager am = (AlarmManager) getSystemService(ALARM_SERVICE);
        am.setRepeating(AlarmManager.ELAPSED_REALTIME_WAKEUP, SystemClock.elapsedRealtime() + 5 * 60 * 1000, 5 * 60 * 1000,
                pendingIntent);
    }

    public boolean isStopping() {
        // Becomes true only at the end of onDestroy and is never reset.
        return stopping;
    }

    private MyDBHelper dbHelper = null;

    /**
     * The helper is acquired on first use. onDestroy releases it once, and only if it was
     * acquired.
     */
    public MyDBHelper getDbHelper() {
        if (dbHelper == null) {
            dbHelper = OpenHelperManager.getHelper(getApplicationContext(), MyDBHelper.class);
        }
        return dbHelper;
    }

    /**
     * The loop sets user back to null on every mismatch, so user is non-null only for a matching
     * address. Unlike onDeviceDisconnected, it shows a toast, sends the failed broadcasts and
     * never cancels the worker alarm.
     */
    void onDeviceLost(String address) {

        Iterator it = connectedUsers.iterator();
        User user = null;
        while (it.hasNext()) {
            user = (User) it.next();
            if (user.getBtAddress().equals(address)) {
                break;
            } else {
                user = null;
            }
        }

        if (user != null) {
            //设置为蓝牙断开
            connectedUsers.remove(user);
            ToastUtil.showToast(this, getString(R.string.disconnected_monitor, user.getNameMemo()));

            onUserLinkChanged(user, false);
            broadcastConnectFailed(user.getBtAddress());
        }
    }

    /**
     * Order: the link change is reported, then uploadLinkState runs while the user is still in the
     * list, and only then is the user removed. Removing the last linked user cancels the worker
     * alarm.
     */
    void onDeviceDisconnected(String address) {
        //蓝牙连接断开，上传设备数据
        Iterator it = connectedUsers.iterator();
        User user = null;
        while (it.hasNext()) {
            user = (User) it.next();
            if (user.getBtAddress().equals(address)) {
                break;
            } else {
                user = null;
            }
        }

        if (user != null) {
            onUserLinkChanged(user, false);

            uploadLinkState(user);
            connectedUsers.remove(user);

            //所有设备都断开了，通知工作线程
            if (connectedUsers.size() == 0 && workerThread != null) {
                workerThread.cancelAlarm();
            }
        }
    }

    void broadcastConnectFailed(String btAddress) {
        // As with the link broadcasts, a general intent carries the address as an extra and a
        // second intent has the address appended to its action.
        Intent intent = new Intent("com.qihoo360.antilostwatch.elder.ACTION_CONNECTED_FAILED");
        intent.putExtra("address", btAddress);
        sendBroadcast(intent);

        sendBroadcast(new Intent("com.qihoo360.antilostwatch.elder.ACTION_CONNECTED_FAILED" + btAddress));
    }

    @Override
    public IBinder onBind(Intent intent) {
        // Binding returns the local binder. It does not start the connection logic; onStartCommand
        // does.
        return binder;
    }

    @Override
    public boolean onUnbind(Intent intent) {
        return super.onUnbind(intent);
    }

    private WorkerThread workerThread;

    /**
     * handler is created even without BLE support, because onDestroy posts to it in both branches.
     * Without support, settings and the other fields stay null, and onStartCommand checks support
     * before using them.
     */
    @Override
    public void onCreate() {
        super.onCreate();
        handler = new BleHandler(this);
        if (BluetoothServiceHelper.isSupportBLE(this)) {
            settings = SettingsStore.getInstance(this);
            IntentFilter intentFilter = new IntentFilter(BluetoothAdapter.ACTION_STATE_CHANGED);
            registerReceiver(stateReceiver, intentFilter);

            intentFilter = new IntentFilter();
            intentFilter.addAction("com.qihoo360.antilostwatch.ACTION_GATT_CONNECTED_PRESEDO");
            intentFilter.addAction("com.qihoo360.antilostwatch.ACTION_GATT_CONNECTED");
            intentFilter.addAction("com.qihoo360.antilostwatch.ACTION_GATT_DISCONNECTED");
            intentFilter.addAction("com.qihoo360.antilostwatch.ACTION_DATA_AVAILABLE");
            intentFilter.addAction("com.qihoo360.antilostwatch.ACTION_GATT_CONNECT_INVAILED_DEVICE");
            intentFilter.addAction("com.qihoo360.antilostwatch.ACTION_GATT_AUTO_DISCONNECTED");
            intentFilter.addAction("com.qihoo360.antilostwatch.ACTION_GATT_CONNECT_FAILED");
            registerReceiver(gattReceiver, intentFilter);

            bluetoothAdapter = BluetoothServiceHelper.getBluetoothAdapter(getApplicationContext());
            devicesManager = new DevicesManager(getApplicationContext());

            connectHandlerThread = new ConnectHandlerThread(getApplicationContext(), devicesManager);

            if (wifiManager == null) {
                wifiManager = (WifiManager) getSystemService(Context.WIFI_SERVICE);
            }

            if (telephonyManager == null) {
                telephonyManager = (TelephonyManager) getSystemService(Context.TELEPHONY_SERVICE);
            }


            workerThread = new WorkerThread(getApplicationContext(), new ServiceCallback(this));
            workerThread.start();
        }
    }

    @Override
    public void onDestroy() {
        // Teardown order: the connect thread and pending tasks are stopped and the receivers
        // removed. Every linked user is then reported as disconnected and the DB helper is
        // released. The restart or cancel decision follows, and the pool is shut down last.
        // Without BLE support only the alarm is cancelled. Message code 1 is cleared above and
        // code 2 is posted at the end in either case.
        super.onDestroy();
        if (BluetoothServiceHelper.isSupportBLE(this)) {
            if (connectHandlerThread != null) {
                connectHandlerThread.quit();
            }
            if (scanTask != null) {
                scanTask.clear();
            }
            handler.removeCallbacks(scanTask);

            if (locationTask != null) {
                locationTask.clear();
            }
            handler.removeCallbacks(locationTask);

            handler.removeMessages(1);

            unregisterReceiver(stateReceiver);
            unregisterReceiver(gattReceiver);

            requestConnectAll();
            Iterator it = connectedUsers.iterator();
            while (it.hasNext()) {
                User user = (User) it.next();
                onUserLinkChanged(user, false);
            }
            connectedUsers.clear();

            workerThread.quit();

            devicesManager = null;
            if (dbHelper != null) {
                OpenHelperManager.releaseHelper();
                dbHelper = null;
            }

            if (stopAfterRestart) {
                cancelKeepAlive();
            } else {
                // The relaunch uses the restart action with resetTryTime false, and only happens
                // while a session id exists.
                launchAction(getApplicationContext(), "com.qihoo360.antilostwatch.ACTION_RESTART_KEEP_LIVE");
            }

            if (executor != null && !executor.isShutdown()) {
                executor.shutdownNow();
                executor = null;
            }

            connectHandlerThread.quit();
        } else {
            cancelKeepAlive();
        }
        stopping = true;
        handler.obtainMessage(2).sendToTarget();
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        super.onStartCommand(intent, flags, startId);

        if (BluetoothServiceHelper.isSupportBLE(this)) {
            if (!settings.isBluetoothEnabled()) {
                stopSelfWithFlag(true);
                return START_STICKY;
            }

            String session = CommonUtils.getSessionId(this);
            if (TextUtils.isEmpty(session)) {
                stopSelfWithFlag(true);
                return START_STICKY;
            }
            if (intent != null && intent.getAction() != null) {
                if ("com.qihoo360.antilostwatch.ACTION_STOP_SERVICE".equals(intent.getAction())) {
                    stopSelfWithFlag(true);
                    return START_STICKY;
                }
            }

            if (bluetoothAdapter.isEnabled()) {
                // Each passing start re-arms the keep-alive alarm before devices are synced.
                scheduleKeepAlive();

                boolean resetTryTime = false;
                if (intent != null && intent.getAction() != null
                        && "com.qihoo360.antilostwatch.ACTION_RESTART_KEEP_LIVE".equals(intent.getAction())) {
                    // Only the restart keep-alive action passes resetTryTime on. launchAction(ctx,
                    // restart action, true) leads to syncDevices(true), while any other action
                    // always syncs with false.
                    resetTryTime = intent.getBooleanExtra("resetTryTime", false);
                }
                syncDevices(resetTryTime);
            } else {
                stopSelfWithFlag(true);
            }
        } else {
            stopSelfWithFlag(true);
        }
        return START_STICKY;
    }
}
