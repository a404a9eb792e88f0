/*
 * Closes the first clear-data confirmation by dismissing the dialog DeviceOperator holds, which
 * ends the flow.
 */
package com.qihoo360.antilostwatch.manager;

import android.view.View;

class ClearDataCancelListener implements View.OnClickListener {
	private final DeviceOperator operator;

	ClearDataCancelListener(DeviceOperator operator) {
		this.operator = operator;
	}

	@Override
	public void onClick(View v) {
		operator.dialog.dismiss();
	}
}
