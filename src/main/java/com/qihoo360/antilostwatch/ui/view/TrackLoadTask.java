/*
 * Delivers a finished track load to the track view by passing the holder's track and the loaded
 * list to onTrackResult. The holder's track is read only when the task runs, not when it is built.
 */
package com.qihoo360.antilostwatch.ui.view;

import com.qihoo360.antilostwatch.ui.view.track.TrackInfo;

import java.util.ArrayList;

class TrackLoadTask implements Runnable
{

	final TrackView					trackView;
	final TrackInfo					resultHolder;
	final ArrayList					tracks;

	TrackLoadTask(TrackView trackView, TrackInfo resultHolder, ArrayList tracks)
	{
		super();
		this.trackView = trackView;
		this.resultHolder = resultHolder;
		this.tracks = tracks;
	}

	@Override
	public void run()
	{
		trackView.onTrackResult(resultHolder.track, tracks);
	}
}
