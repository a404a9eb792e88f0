/*
 * Handles acceptance of the second clear-data confirmation. It closes this dialog and sends an
 * admin unbind request for the current user's id on a RequestThread. ClearDataRequestCallback
 * handles the outcome.
 */
package com.qihoo360.antilostwatch.manager;

import android.view.View;

import com.qihoo360.antilostwatch.command.AdminUnbindRequest;
import com.qihoo360.antilostwatch.http.RequestThread;
import com.qihoo360.antilostwatch.ui.view.CustomDialog;

class ClearDataSecondOkListener implements View.OnClickListener {
	/**
	 * Package-visible so the callback can walk parent.operator to reach the DeviceOperator.
	 */
	final ClearDataConfirmListener parent;
	private final CustomDialog dialog;

	ClearDataSecondOkListener(ClearDataConfirmListener parent,
			CustomDialog dialog) {
		this.parent = parent;
		this.dialog = dialog;
	}

	@Override
	public void onClick(View v) {
		dialog.dismiss();
		AdminUnbindRequest request = new AdminUnbindRequest();
		request.putParam("device_id", parent.operator.user.getId());
		RequestThread reqThread = new RequestThread();
		reqThread.setListener(new ClearDataRequestCallback(this));
		reqThread.startRequest(request);
	}
}
