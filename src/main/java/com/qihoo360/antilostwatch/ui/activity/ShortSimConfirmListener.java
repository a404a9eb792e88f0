/*
 * Confirm button for the short SIM number dialog. If the typed text passes the length rule it
 * closes the dialog and asks the fragment to save the text; otherwise the dialog stays open and a
 * length-limit toast shows.
 */
package com.qihoo360.antilostwatch.ui.activity;

import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;

import com.qihoo360.antilostwatch.elder.R;
import com.qihoo360.antilostwatch.manager.ToastUtil;
import com.qihoo360.antilostwatch.ui.view.CustomDialog;

class ShortSimConfirmListener implements View.OnClickListener {

	final TextView simInput;
	final CustomDialog dialog;
	final WatchInfoFragment fragment;

	ShortSimConfirmListener(WatchInfoFragment fragment, TextView simInput, CustomDialog dialog) {
		this.fragment = fragment;
		this.simInput = simInput;
		this.dialog = dialog;
	}

	@Override
	public void onClick(View v) {
		String simText = simInput.getText().toString();
		// an empty short number is allowed, otherwise at least two characters are required
		if (TextUtils.isEmpty(simText) || simText.length() >= 2) {
			// For example, "" and "52" are saved, while "5" keeps the dialog open.
			dialog.dismiss();
			fragment.saveShortSimCard(simText);
		} else {
			ToastUtil.showToastById(fragment.activity, R.string.settings_short_sim_limit_length);
		}
	}
}
