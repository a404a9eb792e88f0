package com.qihoo360.antilostwatch.manager;

/**
 * Ends EnableBtThread's wait when the adapter did not report STATE_ON in time: the state receiver
 * is removed and the monitor state refreshed.
 */
class MonitorTimeoutTask implements Runnable {
    /**
     * 15 000 ms, that is 15 seconds.
     */
    static final long TIMEOUT = 15 * 1000;

    final BluetoothMonitor monitor;

    MonitorTimeoutTask(BluetoothMonitor monitor) {
        this.monitor = monitor;
    }

    @Override
    public void run() {
        // Only the one who clears running first ends the wait. A later run after STATE_ON does
        // nothing.
        if (monitor.running.compareAndSet(true, false)) {
            BtStateReceiver.unregister(monitor);
            monitor.notifyMonitorUpdate();
        }
    }
}
