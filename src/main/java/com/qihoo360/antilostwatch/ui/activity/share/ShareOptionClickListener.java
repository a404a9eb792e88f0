/*
 * Click handler for the share options in a ShareListActivity. It dismisses and drops the dialog,
 * finishes the activity, then asks the activity to share to the target picked by the clicked
 * view's id.
 */
package com.qihoo360.antilostwatch.ui.activity.share;

import android.view.View;

public class ShareOptionClickListener implements View.OnClickListener {
	final ShareListActivity activity;

	public ShareOptionClickListener(ShareListActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onClick(View v) {
		if (activity.shareDialog != null) {
			activity.shareDialog.dismiss();
			// Setting the field to null makes a second click skip the dismiss.
			activity.shareDialog = null;
		}

		// finish only schedules the close, so shareTo on the next line still runs on this
		// activity.
		activity.finish();
		
		activity.shareTo(v.getId());
	}
}
