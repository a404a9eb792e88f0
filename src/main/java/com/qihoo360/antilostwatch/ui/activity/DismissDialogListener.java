/*
 * Click listener that only dismisses the custom dialog it was built with; the Cancel and Close
 * listeners beside it do exactly the same.
 */
package com.qihoo360.antilostwatch.ui.activity;

import android.view.View;

import com.qihoo360.antilostwatch.ui.view.CustomDialog;

class DismissDialogListener implements View.OnClickListener {

	final CustomDialog dialog;
	final WatchInfoFragment fragment;

	DismissDialogListener(WatchInfoFragment fragment, CustomDialog dialog) {
		this.fragment = fragment;
		this.dialog = dialog;
	}

	@Override
	public void onClick(View v) {
		dialog.dismiss();
	}

}
