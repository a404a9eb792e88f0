/*
 * Handler callback that dispatches push service work by message code and casts msg.obj to the type
 * that each handler method expects.
 */
package com.qihoo360.antilostwatch.service;

import android.os.Handler;
import android.os.Message;

import com.amap.api.location.AMapLocation;
import com.qihoo360.antilostwatch.dao.model.PushMessage;
import com.qihoo360.antilostwatch.dao.model.PushMsgDevice;
import com.qihoo360.antilostwatch.dao.model.PushMsgWatchContact;
import com.qihoo360.antilostwatch.protocol.bean.push.ExtraFields;

/**
 * Routes handler messages to the push service by what code. Codes 4 and 5 are not handled.
 */
class PushServiceHandlerCallback implements Handler.Callback {
	final PushService service;

	PushServiceHandlerCallback(PushService service) {
		this.service = service;
	}

	@Override
	public boolean handleMessage(Message msg) {
		// Once the service is destroyed, every message is dropped before dispatch.
		if (service.isDestroyed()) {
			return false;
		}
		switch (msg.what) {
			case 1:
				// Code 1 carries a UserRequest, which pairs a user with a position.
				service.showServiceEndDialog((UserRequest) msg.obj);
				break;
			case 2:
				service.broadcastDeviceEvent((PushMsgDevice) msg.obj);
				break;
			case 3:
				service.handlePushMessage((PushMessage) msg.obj);
				break;
			// Codes 6 and 14 need no payload, and msg.obj is ignored for them.
			case 6:
				service.retryConnect();
				break;
			case 7:
				service.handleChargeEvent((ExtraFields) msg.obj);
				break;
			case 8:
				service.handleRemainEvent((ExtraFields) msg.obj);
				break;
			case 9:
				service.handleDeviceSetting((ExtraFields) msg.obj);
				break;
			case 10:
				// Code 10 carries a string for connectPush, and code 11 an AMapLocation for
				// checkWifiAndLocate.
				service.connectPush((String) msg.obj);
				break;
			case 11:
				service.checkWifiAndLocate((AMapLocation) msg.obj);
				break;
			case 12:
				service.handleDeviceAdd((ExtraFields) msg.obj);
				break;
			case 13:
				service.broadcastSimChange((ExtraFields) msg.obj);
				break;
			case 14:
				service.fetchMessagesIfIdle();
				break;
			case 15:
				service.broadcastContactEvent((PushMsgWatchContact) msg.obj);
				break;
			case 16:
				service.broadcastCallMessage((ExtraFields) msg.obj);
				break;
			case 17:
				service.notifyUser((ExtraFields) msg.obj);
				break;
		}
		// Returning false lets the Handler's own handleMessage also run for every message, whether
		// handled here or not.
		return false;
	}
}
