/*
 * Does the head-marker work posted from a marker tap. It brings the tapped track's head marker to
 * the top, shows its corrected location and turns that display on.
 */
package com.qihoo360.antilostwatch.ui.view;

import com.qihoo360.antilostwatch.dao.model.Track;

class TrackHeadMarkerTask implements Runnable
{
	final TrackMarkerClickListener	markerListener;
	final Track							track;

	TrackHeadMarkerTask(TrackMarkerClickListener markerListener, Track track)
	{
		this.markerListener = markerListener;
		this.track = track;
	}

	@Override
	public void run()
	{
		markerListener.trackView.setHeadMarkerToTop(track);
		markerListener.trackView.showCorrectLocation(track);
		markerListener.trackView.setCorrectVisible(true);
	}
}
