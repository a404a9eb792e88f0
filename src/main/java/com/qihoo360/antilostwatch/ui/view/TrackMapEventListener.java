/*
 * Passes marker-selection and camera events from the track map to the track view. Selecting a
 * marker sets cameraLatLngOnly and posts track event 2 unless the home activity is finishing.
 * Clearing a selection hides the marker's info and can reset the marker. A camera move drops
 * pending message 3 and moves the overlays to the camera target's new screen point.
 */
package com.qihoo360.antilostwatch.ui.view;

import android.graphics.Point;

import com.amap.api.maps.Projection;
import com.amap.api.maps.model.LatLng;
import com.qihoo360.antilostwatch.map.MarkerGroup;
import com.qihoo360.antilostwatch.ui.activity.HomeActivity;

class TrackMapEventListener implements com.qihoo360.antilostwatch.ui.view.track.TrackMapListener
{
	final TrackView	trackView;

	TrackMapEventListener(TrackView trackView)
	{
		this.trackView = trackView;
	}

	@Override
	public void onSelectionChanged(MarkerGroup markerGroup, boolean userSet)
	{
		trackView.onMarkerSelected(markerGroup, true);
		trackView.cameraLatLngOnly = true;
		// Casting the context to HomeActivity requires the view to live in that activity.
		if (!((HomeActivity) trackView.context).isFinishing())
			trackView.handleTrackEvent(2, new Object[] {});
	}

	@Override
	public void onSelectionCleared(MarkerGroup markerGroup, boolean resetLocation)
	{
		trackView.hideMarkerInfo(markerGroup, true);
		if (resetLocation)
			trackView.resetMarker(markerGroup);
	}

	@Override
	public void onCameraMoved(LatLng latlng)
	{
		trackView.handler.removeMessages(3);
		if (trackView.aMap != null)
		{
			Projection proj = trackView.aMap.getProjection();
			// Converts the camera target to screen pixels so the correction point and the playback
			// overlay follow it.
			Point p = proj.toScreenLocation(latlng);
			trackView.updateCorrectPoint(p);
			trackView.updateRecordPlayPosition(p);
		}
	}
}
