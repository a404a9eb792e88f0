/*
 * Receives reverse-geocoding replies for one track, writes the address and POI name back into it,
 * and refreshes the track view. The marker snippet and playback display are refreshed only when
 * the requested point matches the currently selected track. A reply for an earlier selection
 * therefore does not overwrite what is shown.
 */
package com.qihoo360.antilostwatch.ui.view;

import com.amap.api.maps.model.Marker;
import com.amap.api.services.core.LatLonPoint;
import com.qihoo360.antilostwatch.dao.model.Track;
import com.qihoo360.antilostwatch.manager.MapUtils;
import com.qihoo360.antilostwatch.manager.geocode.AddressResolver;

class TrackAddressQueryCallback extends AddressResolver
{

	final TrackView	trackView;
	private Track		track		= null;
	private Marker		marker	= null;

	public TrackAddressQueryCallback(TrackView trackView, Track track, Marker marker)
	{
		this.trackView = trackView;
		this.track = track;
		this.marker = marker;
	}

	/**
	 * Returns false when no track is selected; MapUtils.isSameLocation decides whether two points
	 * are close enough.
	 */
	private boolean isSameLocation(LatLonPoint request)
	{
		if (trackView.selectedTrack != null)
			return MapUtils.isSameLocation(request,
				new LatLonPoint(trackView.selectedTrack.getLat(), trackView.selectedTrack.getLng()));
		return false;
	}

	@Override
	public void onGeocodeFailed(LatLonPoint request, int errcode)
	{
		// A failure with no marker changes nothing; a null request counts as matching and clears
		// the address.
		if (marker != null)
		{
			if (request == null || isSameLocation(request))
			{
				track.setAddress("");
				trackView.updateTrackView(track);
				trackView.showRecordPlayTrack((Track) marker.getObject());
			}
		}
	}

	@Override
	public void onAddressResolved(LatLonPoint request, String aoiName, String address)
	{
		track.setAddress(address);
		track.setPoi(aoiName);
		trackView.updateTrackView(track);
		// Only tracks with a positive id are written to the database; others keep the address in
		// memory only.
		if (track.getId() > 0)
			trackView.getHelper().getTrackDao().update(track);
		if (marker != null && isSameLocation(request))
		{
			marker.setSnippet(address);
			trackView.updateTrackView(track);
			trackView.showRecordPlayTrack((Track) marker.getObject());
		}
	}
}
