/*
 * Request listener that hands the result status and message to the push service's message-list
 * handler, then drops that reference, so it serves one result.
 */
package com.qihoo360.antilostwatch.service;

import com.qihoo360.antilostwatch.http.RequestListener;

class PushRequestListener implements RequestListener {
	final PushService service;
	private PushService pushService;

	public PushRequestListener(PushService service, PushService pushService) {
		this.service = service;
		this.pushService = pushService;
	}

	@Override
	public void onStart() {

	}

	@Override
	public void onResult(int status, String message) {
		pushService.handleMessageList(status, message);
		pushService = null;
	}

	@Override
	public void onFinish() {

	}
}
