/*
 * Handles confirmation of cancel attention. It closes the dialog and sends an unfollow request
 * whose device_id is the current user's id. The request runs on a RequestThread, and
 * CancelAttentionRequestCallback handles the outcome.
 */
package com.qihoo360.antilostwatch.manager;

import android.view.View;

import com.qihoo360.antilostwatch.command.MemberUnfollowRequest;
import com.qihoo360.antilostwatch.http.RequestThread;

class CancelAttentionOkListener implements View.OnClickListener {
	/**
	 * Package-visible so the request callback can reach the operator's loading dialog and response
	 * handling.
	 */
	final DeviceOperator operator;

	CancelAttentionOkListener(DeviceOperator operator) {
		this.operator = operator;
	}

	@Override
	public void onClick(View v) {
		operator.dialog.dismiss();
		MemberUnfollowRequest request = new MemberUnfollowRequest();
		request.putParam("device_id", operator.user.getId());
		RequestThread reqThread = new RequestThread();
		reqThread.setListener(new CancelAttentionRequestCallback(this));
		reqThread.startRequest(request);
	}
}
