/*
 * Passes the body of a device-list reply to DeviceSyncManager.syncDevices, along with the update
 * time the request was sent with. It ignores onStart, onFinish and the status code.
 */
package com.qihoo360.antilostwatch.manager;

import com.qihoo360.antilostwatch.http.RequestListener;

/**
 *         同步过程中的回调函数
 */
class DeviceSyncCallback implements RequestListener {
    final DeviceSyncManager owner;
    /**
     * The time the request asked from; 0 makes syncDevices run a full sync.
     */
    final long time;

    DeviceSyncCallback(DeviceSyncManager deviceSyncManager, long k) {
        owner = deviceSyncManager;
        time = k;
    }

    @Override
    public void onStart() {

    }

    @Override
    public void onResult(int statusCode, String body) {
        owner.syncDevices(body, time);
    }

    @Override
    public void onFinish() {
    }
}
