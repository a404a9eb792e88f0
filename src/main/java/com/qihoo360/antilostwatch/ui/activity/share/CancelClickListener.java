/*
 * Dismisses the owning ShareListActivity's shareDialog when clicked.
 */
package com.qihoo360.antilostwatch.ui.activity.share;

import android.view.View;

class CancelClickListener implements View.OnClickListener {
	final ShareListActivity activity;

	CancelClickListener(ShareListActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onClick(View v) {
		// Expects shareDialog to be non-null here.
		activity.shareDialog.dismiss();
	}
}
