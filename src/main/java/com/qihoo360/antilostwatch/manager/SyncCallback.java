/*
 * Receives DeviceSyncManager results: success, an errcode (or -1), and each parsed DeviceEvent.
 */
package com.qihoo360.antilostwatch.manager;

import com.qihoo360.antilostwatch.protocol.DeviceEvent;

/**
 *         手表列表回调函数
 */
public interface SyncCallback {
    void onComplete();

    void onError(int errcode);

    void onEvent(DeviceEvent event);
}
