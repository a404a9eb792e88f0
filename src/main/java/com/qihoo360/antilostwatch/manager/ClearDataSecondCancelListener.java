/*
 * Handles a decline of the second clear-data confirmation. It dismisses only this second dialog,
 * which it receives directly because DeviceOperator does not keep it.
 */
package com.qihoo360.antilostwatch.manager;

import android.view.View;

import com.qihoo360.antilostwatch.ui.view.CustomDialog;

class ClearDataSecondCancelListener implements View.OnClickListener {
	private final ClearDataConfirmListener parent;
	private final CustomDialog dialog;

	ClearDataSecondCancelListener(ClearDataConfirmListener parent,
			CustomDialog dialog) {
		this.parent = parent;
		this.dialog = dialog;
	}

	@Override
	public void onClick(View v) {
		dialog.dismiss();
	}
}
