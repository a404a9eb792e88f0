/*
 * Records in the user settings that the track dialog has been shown once it appears. trackView
 * must be assigned before the dialog is shown, because no constructor sets it.
 */
package com.qihoo360.antilostwatch.ui.view;

import android.content.DialogInterface;

class TrackShowListener implements DialogInterface.OnShowListener
{
	TrackView	trackView;

	@Override
	public void onShow(DialogInterface dialog)
	{
		trackView.userSettings.setTrackDialogShown(true);
	}

}
