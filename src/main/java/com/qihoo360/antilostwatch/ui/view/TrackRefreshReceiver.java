/*
 * Redraws the track view's tracks whenever this broadcast arrives; the intent's contents and
 * extras are ignored.
 */
package com.qihoo360.antilostwatch.ui.view;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

class TrackRefreshReceiver extends BroadcastReceiver
{

	final TrackView	trackView;

	TrackRefreshReceiver(TrackView trackView)
	{
		this.trackView = trackView;
	}

	@Override
	public void onReceive(Context context, Intent intent)
	{
		trackView.refreshTracks();
	}
}
