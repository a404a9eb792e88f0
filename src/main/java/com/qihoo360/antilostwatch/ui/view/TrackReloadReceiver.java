/*
 * On any broadcast, re-applies the last known phone location to the track view with true as the
 * second argument; the intent's contents are ignored.
 */
package com.qihoo360.antilostwatch.ui.view;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

class TrackReloadReceiver extends BroadcastReceiver
{

	final TrackView	trackView;

	TrackReloadReceiver(TrackView trackView)
	{
		this.trackView = trackView;
	}

	@Override
	public void onReceive(Context context, Intent intent)
	{
		trackView.updatePhoneLocation(trackView.lastPhoneLocation, true);
	}
}
