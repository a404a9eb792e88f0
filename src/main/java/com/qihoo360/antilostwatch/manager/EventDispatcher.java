/*
 * Listens to JsonParser while a device list is parsed. It forwards each DeviceEvent to the owning
 * DeviceSyncManager's SyncCallback when one is set, and ignores other event types.
 */
package com.qihoo360.antilostwatch.manager;

import com.qihoo360.antilostwatch.protocol.DeviceEvent;
import com.qihoo360.antilostwatch.api.result.BaseEvent;
import com.qihoo360.antilostwatch.api.listener.EventListener;

/**
 *         事件分发
 */
class EventDispatcher implements EventListener {

    final DeviceSyncManager owner;

    EventDispatcher(DeviceSyncManager deviceSyncManager) {
        owner = deviceSyncManager;
    }

    @Override
    public void onParsed(BaseEvent baseEvent) {
        // instanceof is already false for null, so null events are dropped.
        if (baseEvent instanceof DeviceEvent && baseEvent != null) {
            notifyListener((DeviceEvent) baseEvent);
        }
    }

    private void notifyListener(DeviceEvent event) {
        if (owner.listener != null) {
            owner.listener.onEvent(event);
        }
    }
}
