package com.qihoo360.antilostwatch.ui.activity.payment;

import android.content.Intent;
import android.text.TextUtils;

import com.qihoo360.antilostwatch.api.listener.json.JsonParser;
import com.qihoo360.antilostwatch.http.RequestListener;
import com.qihoo360.antilostwatch.protocol.DeviceEvent;

/**
 * Handles the service-status reply for PaymentFragment. Parsing into DeviceEvent hands parsed
 * events to fragment.rechargeCallback, whose user update sets pendingFlag when the stored user
 * changed. On retcode 0 with errcode 100, the service date and list are refreshed, a user-data
 * refresh broadcast is sent if pendingFlag is set, and the flag is cleared.
 */
class ServiceResponseHandler
	implements RequestListener {
	
	final PaymentFragment fragment;
	
	ServiceResponseHandler(PaymentFragment fragment) {
		this.fragment = fragment;
	}

	@Override
	public void onStart() {
	}

	@Override
	public void onResult(int httpCode, String json) {
		if (httpCode == 200) {
			if (!TextUtils.isEmpty(json)) {
				try {
					DeviceEvent resp = new DeviceEvent();
					JsonParser parser = new JsonParser(resp,null);
					// The listener is attached before parseJson so the parser can hand the
					// callback each parsed event.
					parser.setListener(fragment.rechargeCallback);
					parser.parseJson(json);
					// A missing retcode or errcode makes these casts throw. The empty catch below
					// then ignores the reply.
					int retCode = (Integer) resp.get("retcode");
					int errCode = (Integer) resp.get("errcode");
					if (retCode == 0) {
						if (errCode == 100) {
							fragment.refreshServiceDate();
							if (null != fragment.pkgAdapter) {
								fragment.pkgAdapter.notifyDataSetChanged();
							}
							if (fragment.pendingFlag.get()) {
								Intent intent = new Intent("com.qihoo360.antilostwatch.elder.ACTION_REFRESH_USER_DATA");
								fragment.getActivity().sendBroadcast(intent);								
							}
							// The flag is cleared after every success reply, whether or not it was
							// set. Other codes leave it unchanged.
							fragment.pendingFlag.set(false);
						}
					}
				} catch (Exception e) {
				}
			}
		}
	}

	@Override
	public void onFinish() {
	}
}
