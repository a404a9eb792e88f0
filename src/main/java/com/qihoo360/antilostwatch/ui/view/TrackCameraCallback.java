/*
 * Runs when a camera move finishes or is cancelled; both outcomes are handled the same way. It
 * removes pending handler message 3 and, while the map still exists, reschedules the selected
 * track with the stored marker options, a delay argument of 500 and the restore flag.
 */
package com.qihoo360.antilostwatch.ui.view;

import com.amap.api.maps.AMap.CancelableCallback;
import com.amap.api.maps.model.MarkerOptions;

class TrackCameraCallback implements CancelableCallback
{

	final TrackView			trackView;
	final MarkerOptions	options;
	final boolean			restoreOnEnd;

	TrackCameraCallback(TrackView trackView, MarkerOptions options, boolean restoreOnEnd)
	{
		this.trackView = trackView;
		this.options = options;
		this.restoreOnEnd = restoreOnEnd;
	}

	@Override
	public void onCancel()
	{
		trackView.handler.removeMessages(3);
		if (trackView.aMap != null)
			trackView.scheduleTrackShow(trackView.selectedTrack, options, 500, restoreOnEnd);
	}

	@Override
	public void onFinish()
	{
		trackView.handler.removeMessages(3);
		if (trackView.aMap != null)
			trackView.scheduleTrackShow(trackView.selectedTrack, options, 500, restoreOnEnd);
	}
}
