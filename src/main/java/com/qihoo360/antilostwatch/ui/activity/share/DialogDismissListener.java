/*
 * Finishes the owning ShareListActivity whenever the dialog it listens to is dismissed, so closing
 * that dialog also closes the activity.
 */
package com.qihoo360.antilostwatch.ui.activity.share;

import android.content.DialogInterface;

class DialogDismissListener implements DialogInterface.OnDismissListener {
	final ShareListActivity activity;

	DialogDismissListener(ShareListActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onDismiss(DialogInterface dialog) {
		activity.finish();
	}
}
