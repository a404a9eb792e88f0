/*
 * Closes the given custom dialog when its button is clicked; nothing else on the watch info screen
 * changes.
 */
package com.qihoo360.antilostwatch.ui.activity;

import android.view.View;

import com.qihoo360.antilostwatch.ui.view.CustomDialog;

class CloseDialogListener implements View.OnClickListener {

	final CustomDialog dialog;
	final WatchInfoFragment fragment;

	CloseDialogListener(WatchInfoFragment fragment, CustomDialog dialog) {
		this.fragment = fragment;
		this.dialog = dialog;
	}

	@Override
	public void onClick(View v) {
		dialog.dismiss();
	}

}
