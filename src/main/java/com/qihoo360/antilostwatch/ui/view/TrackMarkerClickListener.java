/*
 * Handles taps on map markers that carry a Track. For marker types 2 and 3 the head-marker work is
 * posted to the handler. Other types switch to the track, refresh its info and selection,
 * recompute the circle radius from the current projection, and show the corrected location.
 */
package com.qihoo360.antilostwatch.ui.view;

import com.amap.api.maps.AMap.OnMarkerClickListener;
import com.amap.api.maps.Projection;
import com.amap.api.maps.model.Marker;
import com.qihoo360.antilostwatch.dao.model.Track;
import com.qihoo360.antilostwatch.map.MarkerGroup;

class TrackMarkerClickListener implements OnMarkerClickListener
{

	final TrackView	trackView;

	TrackMarkerClickListener(TrackView trackView)
	{
		this.trackView = trackView;
	}

	@Override
	public boolean onMarkerClick(Marker marker)
	{
		// Returns true for every marker, including markers that carry no Track.
		marker.hideInfoWindow();
		if(marker.getObject() instanceof Track){
			Track track = (Track) marker.getObject();
			int markerType = trackView.getMarkerType();
			if (track != null)
			{
				if (markerType == 2 || markerType == 3)
					this.trackView.handler.postDelayed(new TrackHeadMarkerTask(TrackMarkerClickListener.this, track), 0L);
				else
				{
					trackView.switchTrack(track, markerType);
					MarkerGroup markerGroup = track.getMarker();
					trackView.updateTrackInfo(markerGroup);
					trackView.onMarkerSelected(markerGroup, true);
					Projection projection = trackView.aMap.getProjection();
					trackView.updateCircleRadius(projection);
					trackView.showCorrectLocation(track);
					trackView.setCorrectVisible(true);
				}
			}
		}
		return true;
	}
}
