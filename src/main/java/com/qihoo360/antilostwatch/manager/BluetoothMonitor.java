/*
 * Coordinates Bluetooth monitoring as a single shared instance: it switches the adapter, starts
 * and stops the BLE service, posts an ongoing status notification, and broadcasts monitor-update
 * intents. setBluetoothEnabled is the main entry point. It requires a login token, acts only when
 * the requested state differs from the stored switch, and, when enabling with the adapter off,
 * shows either an in-app dialog or DialogActivity with a receiver registered for the reply.
 * enableBluetooth works inline when no Handler is given; otherwise it runs EnableBtThread on a new
 * thread. A non-null MonitorStateListener passed in hears onSwitchChanged with the new state.
 */
package com.qihoo360.antilostwatch.manager;

import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.bluetooth.BluetoothAdapter;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Handler;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.CheckBox;

import com.qihoo360.antilostwatch.WatchApplication;
import com.qihoo360.antilostwatch.blelib.BluetoothServiceHelper;
import com.qihoo360.antilostwatch.command.DeviceBuzzerCommand;
import com.qihoo360.antilostwatch.elder.R;
import com.qihoo360.antilostwatch.http.FormRequest;
import com.qihoo360.antilostwatch.http.RequestThread;
import com.qihoo360.antilostwatch.service.BluetoothLeService;
import com.qihoo360.antilostwatch.ui.activity.DialogActivity;
import com.qihoo360.antilostwatch.ui.activity.MonitorStateListener;
import com.qihoo360.antilostwatch.ui.view.CustomDialog;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.concurrent.atomic.AtomicBoolean;

public class BluetoothMonitor {
    private static BluetoothMonitor instance;

    /**
     * Starts true and changes only through setEnabled.
     */
    boolean monitorEnabled = true;
    WeakReference<Context> contextRef = null;
    ArrayList<MonitorStateListener> listeners = new ArrayList<MonitorStateListener>();
    private BroadcastReceiver openBtReceiver = new OpenBtReceiver(this);
    BroadcastReceiver btStateReceiver = new BtStateReceiver(this);
    AtomicBoolean running = new AtomicBoolean(false);
    Runnable timeoutTask = new MonitorTimeoutTask(this);
    /**
     * A Handler built with no looper binds to the constructing thread, so getInstance must first
     * be called on a thread that has a Looper, such as the main thread.
     */
    Handler handler = new Handler();
    /**
     * The application context, captured when the instance is created and used for receivers,
     * broadcasts and service calls.
     */
    Context context = WatchApplication.appContext;
    private NotificationManager notificationManager;

    private BluetoothMonitor() {
        contextRef = new WeakReference<Context>(context);
        notificationManager = (NotificationManager) WatchApplication.appContext
                .getSystemService(Context.NOTIFICATION_SERVICE);
    }

    public static BluetoothMonitor getInstance() {
        if (instance == null) {
            instance = new BluetoothMonitor();
        }
        return instance;
    }

    private void registerOpenBtReceiver() {
        try {
            IntentFilter filter = new IntentFilter("com.qihoo360.antilostwatch.elder.ACTION_ACTION_OPEN_BT_MONITOR");
            // Registered on the application context, so the registration lasts until
            // unregisterOpenBtReceiver is called.
            context.registerReceiver(openBtReceiver, filter);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    final void unregisterOpenBtReceiver() {
        try {
            // Unregistering a receiver that is not registered throws; the exception is caught, so
            // repeated calls only print a stack trace.
            context.unregisterReceiver(openBtReceiver);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public void showOpenBtDialog(final Context context,
                                 final MonitorStateListener listener, final Handler handler) {
        LayoutInflater factory = LayoutInflater.from(context);
        View dialogView = factory.inflate(R.layout.dialog_monitor_open_bt, null);
        CheckBox checkbox = (CheckBox) dialogView.findViewById(R.id.checkbox);

        final CustomDialog dialog = new CustomDialog(context);
        dialog.setTitle(context.getString(R.string.bt_monitor_opend_bt_dialog_title));
        dialog.setContentView(dialogView);
        // The click listener gets the checkbox, listener, handler and dialog, so it can act on the
        // user's choice and dismiss the dialog.
        dialog.setButton(R.string.bt_monitor_opend_bt_dialog_button,
                new OpenBtDialogClickListener(this, checkbox, listener, handler,
                        dialog), R.style.button_default);
        dialog.show();
    }

    public void setBluetoothEnabled(final Context context, final boolean connect,
                                    MonitorStateListener listener, Handler handler,
                                    boolean showDialogIfNeeded) {
        String access_token = WatchApplication.getPreferences().getAppToken();
        // Not signed in: shows a toast and sends the notification-icon broadcast, leaving the
        // switch unchanged and not calling the listener.
        if (access_token == null || access_token.length() == 0) {
            ToastUtil.showToastById(context, R.string.bt_not_login);
            Intent notifiIntent = new Intent("com.qihoo360.antilostwatch.elder.ACTION_ACTION_NOTIFICATION_ICON");
            context.sendBroadcast(notifiIntent);
        } else if (connect != WatchApplication.getPasswordManager().isBluetoothEnabled()) {
            if (connect) {
                // With no Bluetooth device, the message depends on whether the phone supports BLE
                // at all.
                if (!CommonUtils.hasBtDevice(context)) {
                    if (BluetoothServiceHelper.isSupportBLE(context)) {
                        ToastUtil.showToastById(context, R.string.bt_no_device);
                    } else {
                        ToastUtil.showToastById(context, R.string.bt_dont_support);
                    }
                } else {
                    BluetoothAdapter adapter = BluetoothAdapter.getDefaultAdapter();
                    if (adapter != null) {
                        boolean isBusy = WatchApplication.getPasswordManager().isMonitorOpenBt();
                        // The prompt appears only when the adapter is off and the isMonitorOpenBt
                        // flag is clear; otherwise the method goes straight to enableBluetooth.
                        if (!adapter.isEnabled() && !isBusy) {
                            if (showDialogIfNeeded) {
                                showOpenBtDialog(context, listener, handler);
                            } else {
                                // The receiver is registered before the activity starts, so its
                                // reply broadcast is not missed.
                                registerOpenBtReceiver();
                                Intent intent = new Intent(context, DialogActivity.class);
                                intent.putExtra("msgType", 1);
                                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                                context.startActivity(intent);
                            }
                        } else {
                            this.enableBluetooth(listener, handler);
                        }
                    }

                }
            } else {
                // Turning monitoring off stops the BLE service for the current account's qid; the
                // adapter itself is left on.
                BluetoothLeService.requestStop(context, WatchApplication.getPreferences()
                        .getQid());
                if (listener != null) {
                    listener.onSwitchChanged(connect);
                }
                this.notifyMonitorUpdate();
            }

        } else if (listener != null) {
            listener.onSwitchChanged(connect);
        }
    }

    public void enableBluetooth(final MonitorStateListener listener, final Handler handler) {
        // Clears the flag that toggleBluetooth sets when it turns the adapter off itself.
        WatchApplication.getPasswordManager().setSelfCloseBt(false);
        if (handler == null) {
            if (listener != null) {
                listener.onSwitchChanged(true);
            }

            // The listener and the notification report "on" before the adapter has finished
            // turning on, because enable() only starts the change.
            this.notifyMonitorUpdate();
            try {
                BluetoothAdapter adapter = BluetoothAdapter.getDefaultAdapter();
                if (adapter != null) {
                    // Any exception from enable(), such as a missing permission, is ignored.
                    adapter.enable();
                }

            } catch (Exception ignored) {
            }

            BluetoothLeService.launchAction(context, "com.qihoo360.antilostwatch.ACTION_RESTART_KEEP_LIVE");
        } else {
            // With a handler, the work moves to a new thread, and EnableBtThread reports back
            // through that handler.
            new Thread(new EnableBtThread(this, handler, listener)).start();
        }

    }

    public void setRemoteMonitor(String deviceId, boolean open) {
        if (!CommonUtils.isNetworkAvailable(context)) {
            // Offline requests never reach the network; the user sees error -10, or error -1 if
            // building the request throws.
            ErrorHelper.showError(context, -10);
        } else {
            try {
                RemoteMonitorCallback callback = new RemoteMonitorCallback(this, open);
                FormRequest request = new DeviceBuzzerCommand();
                request.putParam("device_id", deviceId);
                // These parameters are fixed: is_on 1 and time 60. The open flag reaches only
                // RemoteMonitorCallback.
                request.putParam("is_on", Integer.valueOf(1));
                request.putParam("time", Integer.valueOf(60));
                RequestThread requestThread = new RequestThread();
                requestThread.setListener(callback);
                // The request runs on RequestThread, and the result arrives later in the callback.
                requestThread.startRequest(request);
            } catch (Exception ex) {
                ErrorHelper.showError(context, -1);
            }

        }
    }

    /**
     * Posts the monitor's status notification (id 5001, which cancelNotification cancels):
     * monitoring on or off; a tap opens the app (NotificationReceiver's notification-icon action).
     */
    public void refreshState() {
        boolean on = WatchApplication.getPasswordManager().isBluetoothEnabled();
        Intent tap = new Intent("com.qihoo360.antilostwatch.elder.ACTION_ACTION_NOTIFICATION_ICON");
        tap.setPackage(context.getPackageName());
        // Icon and text follow the stored switch: on shows the launcher icon and bt_setting_open,
        // off shows the monitor-off icon and bt_setting_close.
        Notification notification = new Notification.Builder(context)
                .setSmallIcon(on ? R.drawable.ic_launcher : R.drawable.ic_notification_bt_monitor_off)
                .setContentTitle(context.getText(R.string.app_name))
                .setContentText(context.getText(on ? R.string.bt_setting_open : R.string.bt_setting_close))
                .setOngoing(true)
                .setContentIntent(PendingIntent.getBroadcast(context, 5001, tap,
                        PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_IMMUTABLE))
                .build();
        notificationManager.notify(5001, notification);
    }

    /**
     * Whether the monitor is on; the home screen clears it while Bluetooth is unavailable.
     */
    public boolean isEnabled() {
        return monitorEnabled;
    }

    public void setEnabled(Boolean enabled) {
        // Unboxing means a null argument throws NullPointerException.
        monitorEnabled = enabled.booleanValue();
    }

    /**
     * Stops the BLE service for the signed-in account's device.
     */
    public void stop() {
        // Clears running before asking the service to stop.
        running.set(false);
        BluetoothLeService.requestStop(context, WatchApplication.getPreferences().getQid());
    }

    /**
     * Restarts the BLE keep-alive.
     */
    public void start() {
        BluetoothLeService.launchAction(context, "com.qihoo360.antilostwatch.ACTION_RESTART_KEEP_LIVE");
    }

    public void toggleBluetooth(final Context context, final MonitorStateListener listener,
                                final Handler handler) {
        // Without an adapter nothing happens, and the listener is not called.
        BluetoothAdapter adapter = BluetoothAdapter.getDefaultAdapter();
        if (adapter != null) {
            if (!adapter.isEnabled()) {
                this.enableBluetooth(listener, handler);
            } else {
                // Records that the app itself turned Bluetooth off, before the disable call.
                WatchApplication.getPasswordManager().setSelfCloseBt(true);
                this.disableBluetooth(listener, handler);
            }
        }

    }

    public void disableBluetooth(final MonitorStateListener listener, final Handler handler) {
        BluetoothAdapter adapter = BluetoothAdapter.getDefaultAdapter();
        if (adapter != null) {
            // disable() returns at once, and the listener hears false before the adapter is
            // actually off.
            adapter.disable();
            if (listener != null) {
                listener.onSwitchChanged(false);
            }

            this.notifyMonitorUpdate();
        }

    }

    public void cancelNotification() {
        notificationManager.cancel(5001);
    }

    public void notifyMonitorUpdate() {
        // The notification is refreshed only when the show-notification preference is on; the
        // update broadcast is always sent.
        if (WatchApplication.getPasswordManager().isShowNotification()) {
            this.refreshState();
        }

        Intent intent = new Intent("com.qihoo360.antilostwatch.elder.ACTION_ACTION_NOTIFICATION_BT_MONITOR_UPDATE");
        context.sendBroadcast(intent);
    }
}
