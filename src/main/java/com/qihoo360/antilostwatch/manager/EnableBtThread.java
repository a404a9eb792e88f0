package com.qihoo360.antilostwatch.manager;

import android.bluetooth.BluetoothAdapter;
import android.content.IntentFilter;
import android.os.Handler;

import com.qihoo360.antilostwatch.ui.activity.MonitorStateListener;

/**
 * Switches the adapter on away from the caller's thread. The state change is reported through the
 * caller's handler at once; the keep-alive service is started by BtStateReceiver when the adapter
 * is really on, or the wait ends after MonitorTimeoutTask.TIMEOUT.
 */
class EnableBtThread implements Runnable {
    final BluetoothMonitor monitor;
    final Handler handler;
    final MonitorStateListener listener;

    EnableBtThread(BluetoothMonitor monitor, Handler handler, MonitorStateListener listener) {
        this.monitor = monitor;
        this.handler = handler;
        this.listener = listener;
    }

    @Override
    public void run() {
        BluetoothAdapter adapter = BluetoothAdapter.getDefaultAdapter();
        // Without an adapter, or while a start is already running, setup is skipped. compareAndSet
        // lets only one of several overlapping starts register the receiver and post the timeout.
        if (adapter != null && monitor.running.compareAndSet(false, true)) {
            try {
                // The receiver is registered before enable(), so the state change that enable()
                // causes is not missed. A registration failure is only logged and the wait goes
                // on.
                monitor.context.registerReceiver(monitor.btStateReceiver,
                        new IntentFilter(BluetoothAdapter.ACTION_STATE_CHANGED));
            } catch (Exception e) {
                e.printStackTrace();
            }
            // The timeout is posted before the adapter is touched, so a switch that never
            // completes still ends the wait.
            monitor.handler.postDelayed(monitor.timeoutTask, MonitorTimeoutTask.TIMEOUT);
            try {
                if (adapter.isEnabled()) {
                    // Already on: no state change will arrive, so finish as if it had.
                    monitor.handler.post(new Runnable() {
                        @Override
                        public void run() {
                            BtStateReceiver.onBluetoothOn(monitor);
                        }
                    });
                } else {
                    adapter.enable();
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        // This is posted on every path, including no adapter and a start already running, so the
        // caller always sees the switch as on.
        handler.post(new Runnable() {
            @Override
            public void run() {
                if (listener != null) {
                    listener.onSwitchChanged(true);
                }
                monitor.notifyMonitorUpdate();
            }
        });
    }
}
