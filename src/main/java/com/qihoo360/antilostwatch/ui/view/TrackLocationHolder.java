/*
 * Holder that pairs a map coordinate with its track for the owning track view.
 */
package com.qihoo360.antilostwatch.ui.view;

import com.amap.api.maps.model.LatLng;
import com.qihoo360.antilostwatch.dao.model.Track;

class TrackLocationHolder
{

	LatLng	latLng;
	Track		track;

	final TrackView trackView;
	
	TrackLocationHolder(TrackView trackView)
	{
		this.trackView = trackView;
	}
}
