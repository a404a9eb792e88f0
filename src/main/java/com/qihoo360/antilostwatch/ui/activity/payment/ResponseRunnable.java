package com.qihoo360.antilostwatch.ui.activity.payment;

import com.qihoo360.antilostwatch.api.result.BaseEvent;
import com.qihoo360.antilostwatch.protocol.DeviceEvent;

/**
 * Runnable posted by ServiceStatusCallback onto the fragment's delayHandler so updateUserFromEvent
 * runs on that handler's thread. Events that are not a DeviceEvent are ignored.
 */
class ResponseRunnable implements Runnable {
	final ServiceStatusCallback callback;
	final BaseEvent event;
	ResponseRunnable(ServiceStatusCallback c,BaseEvent e) {
		callback = c;
		event = e;
	}
	@Override
	public void run() {
		if (event instanceof DeviceEvent) {
			if (null != event) {
				DeviceEvent dr = (DeviceEvent) event;
				callback.updateUserFromEvent(dr);
			}
		}
	}			
}
