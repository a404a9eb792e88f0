/*
 * Closes the dialog it was built with, whichever view triggered the click.
 */
package com.qihoo360.antilostwatch.ui.view;

import android.view.View;

class TrackDismissClickListener implements View.OnClickListener
{

	final TrackView		trackView;
	final CustomDialog	dialog;

	TrackDismissClickListener(TrackView trackView, CustomDialog dialog)
	{
		this.trackView = trackView;
		this.dialog = dialog;
	}

	@Override
	public void onClick(View v)
	{
		dialog.dismiss();
	}
}
