/*
 * Click listener that dismisses the current dialog and reopens the short SIM number dialog with an
 * empty string, so the input starts cleared.
 */
package com.qihoo360.antilostwatch.ui.activity;

import android.view.View;

import com.qihoo360.antilostwatch.ui.view.CustomDialog;

class DialogClearClickListener implements View.OnClickListener {

	final CustomDialog dialog;
	final WatchInfoFragment fragment;

	DialogClearClickListener(WatchInfoFragment fragment, CustomDialog dialog) {
		this.fragment = fragment;
		this.dialog = dialog;
	}

	@Override
	public void onClick(View v) {
		dialog.dismiss();
		fragment.showShortSimCardDialog("");
	}

}
