/*
 * Handles acceptance of the first clear-data confirmation. It closes the operator's dialog and
 * opens a second confirmation naming the account. That dialog's buttons go to
 * ClearDataSecondCancelListener and ClearDataSecondOkListener.
 */
package com.qihoo360.antilostwatch.manager;

import android.view.View;

import com.qihoo360.antilostwatch.elder.R;
import com.qihoo360.antilostwatch.ui.view.CustomDialog;

class ClearDataConfirmListener implements View.OnClickListener {
	final DeviceOperator operator;

	ClearDataConfirmListener(DeviceOperator operator) {
		this.operator = operator;
	}

	@Override
	public void onClick(View v) {
		operator.dialog.dismiss();
		// The second dialog is not stored in operator.dialog, so each of its listeners receives it
		// directly. DeviceOperator.dismissDialogs does not close it.
		CustomDialog dialog = new CustomDialog(operator.context);
		dialog.setTitle(R.string.cleardata_alert_titile2);
		dialog.setMessage(operator.context.getString(R.string.cleardata_alert_message2,
				CommonUtils.getAccountName(operator.context)));
		dialog.setNegativeButton(R.string.cleardata_alert_cancel2,
				new ClearDataSecondCancelListener(this, dialog),
				R.style.button_default);
		dialog.setPositiveButton(R.string.cleardata_alert_ok2,
				new ClearDataSecondOkListener(this, dialog),
				R.style.button_default);
		dialog.show();
	}
}
