/*
 * Click listener for a watch info dialog button whose only action is to dismiss that dialog,
 * leaving the fragment's state untouched.
 */
package com.qihoo360.antilostwatch.ui.activity;

import android.view.View;

import com.qihoo360.antilostwatch.ui.view.CustomDialog;

class CancelDialogListener implements View.OnClickListener {

	final CustomDialog dialog;
	final WatchInfoFragment fragment;

	CancelDialogListener(WatchInfoFragment fragment, CustomDialog dialog) {
		this.fragment = fragment;
		this.dialog = dialog;
	}

	@Override
	public void onClick(View v) {
		dialog.dismiss();
	}

}
